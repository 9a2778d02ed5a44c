/*
 * Shows an image from a content Uri, decoded down to the view's current size once the view has
 * nonzero dimensions. setImageUri and onSizeChanged both lead into loadImage, which queries the
 * Uri for a file path and a display name. Uris under the Picasa-style prefix are copied on a
 * worker thread into the app's private "imageDir", decoded from that copy, and handed back on the
 * main looper. Other Uris are decoded at once, after mImageUri is swapped for a file Uri when the
 * query returns a path. mImageUri is read and rewritten from both threads during a load.
 */
package com.galrino.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrino.BitmapUtils;
import com.galrino.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class UriImageView extends ImageView {
	/**
	 * Uris starting with this prefix take the download-and-copy branch in loadImage and are read
	 * through the ContentResolver in downloadImage.
	 */
	private static final String PICASA_PREFIX = "content://com.google.android";

	private Uri mImageUri;
	private final Context mContext;
	

	public UriImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public UriImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public UriImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public Uri getImageUri() {
		return mImageUri;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Decoding needs the laid-out size, so a Uri set before layout is first loaded here once
		// width and height are known; every later resize decodes it again.
		if (mImageUri != null) {
			// size changed, load image
			loadImage();
		}
	}

	public void setImageUri(Uri imageUri) {
		mImageUri = imageUri;
		loadImage();
	}

	private void loadImage() {
		// Without a size there is nothing to sample against; the Uri stays stored and
		// onSizeChanged retries.
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		ContentResolver cr = mContext.getContentResolver();
		Uri selectedImage = mImageUri;
		String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME };
		Cursor cursor;
		cursor = cr.query(selectedImage, filePathColumn, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (selectedImage.toString().startsWith(PICASA_PREFIX)) {
				// The copy starts only when the provider exposes the display name column;
				// otherwise nothing is shown and the cursor is just closed.
				if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME) != -1) {
					final Uri uriurl = selectedImage;
					new Thread(new Runnable(){

						@Override
						public void run() {
							final Bitmap bm = downloadImage(uriurl);
							final Uri localUri = Uri.fromFile(localCopy(uriurl));
							Handler mainHandler = new Handler(mContext.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Drops a result whose Uri was replaced by another setImageUri
									// call while the download ran. A null bitmap still clears the
									// image but keeps the remote Uri.
									if (uriurl.equals(mImageUri)) {
										// The view then points at the local copy, as save() stores it.
										if (bm != null)
											mImageUri = localUri;
										setImageBitmap(bm);
									}

								}
							});
							
						}}).start();
					
				}
			} else {
				String filePath = hasRow ? cursor.getString(columnIndex) : null;
				if (filePath != null) {
					mImageUri = Uri.fromFile(new File(filePath));
				}
				setImageBitmap(decodePath());

			}
			cursor.close();
		} else if (selectedImage != null && selectedImage.toString().length() > 0) {
			setImageBitmap(decodePath());

		}
	}

	private File localCopy(Uri url) {
		ContextWrapper cw = new ContextWrapper(mContext);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		// The file name is the text after the last '/', so ".../media/42" maps to imageDir/42; two
		// Uris ending in the same segment share one file.
		String name = url.toString().substring(url.toString().lastIndexOf('/') + 1);
		return new File(directory, name);
	}

	private Bitmap downloadImage(Uri url) {
		File f = localCopy(url);
		try {
			InputStream is;
			if (url.toString().startsWith(PICASA_PREFIX)) {
				ContentResolver cr = mContext.getContentResolver(); // Get the
																	// Data from
																	// InputStream
				is = cr.openInputStream(url);
			} else {
				is = new URL(url.toString()).openStream();
			}
			OutputStream os = null;
			try {
				os = new FileOutputStream(f);
				IOUtils.copy(is, os);
			} finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(os);
			}
			// The bitmap is decoded from the file just written, not from the source stream.
			return decodePath(Uri.fromFile(f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Bitmap decodePath() {
		return decodePath(mImageUri);
	}

	private Bitmap decodePath(Uri imageUri) {
		Bitmap bm = null;
		AssetFileDescriptor afd = null;
		try {
			afd = mContext.getContentResolver().openAssetFileDescriptor(imageUri, "r");
			FileDescriptor fd = afd.getFileDescriptor();
			// Samples to the view's width and height, taking the screen density and the
			// orientation read from the Uri into account.
			bm = BitmapUtils.decodeSampledBitmapFromFD(getResources().getDisplayMetrics().density, 
					fd, getWidth(), getHeight(), BitmapUtils.getOrientationFromUri(imageUri, mContext.getContentResolver()));
		} catch (SecurityException ex) {
			// Every failure is logged and yields null, which setImageBitmap shows as no image.
			Logger.e("UriImageView", "Security Exception - failed to open image %s", ex, mImageUri);
		} catch (IOException ex) {
			Logger.e("UriImageView", "failed to open image %s", ex, mImageUri);
		} catch (Exception ex) {
			Logger.e("UriImageView", "Unknown exception - failed to open image %s", ex, mImageUri);
		} catch (Throwable t) {
			Logger.e("UriImageView", "Unknown exception - failed to open image %s", t, mImageUri);
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException ignored) {
				}
			}
		}

		return bm;
	}
}
