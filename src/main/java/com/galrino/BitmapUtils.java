package com.galrino;

import java.io.FileDescriptor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Decodes bitmaps scaled down to the size they are shown at.
 */
public class BitmapUtils {

	private static final String LOG_TAG = "BitmapUtils";

	/** Default target size (dp) when the caller passes no real size (0 or layout constants). */
	private static final int DEFAULT_SIZE_DP = 320;

	public static Bitmap decodeSampledBitmapFromFD(float density, FileDescriptor fd, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromFD(density, fd, reqWidth, reqHeight, 0);
	}

	/**
	 * @param orientation rotation in degrees to apply (0, 90, 180, 270)
	 */
	public static Bitmap decodeSampledBitmapFromFD(float density, FileDescriptor fd, int reqWidth, int reqHeight,
			int orientation) {
		int fallback = (int) (DEFAULT_SIZE_DP * (density > 0 ? density : 1));
		if (reqWidth <= 0) {
			reqWidth = fallback;
		}
		if (reqHeight <= 0) {
			reqHeight = fallback;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
		if (bm != null && orientation != 0) {
			Matrix m = new Matrix();
			m.postRotate(orientation);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		}
		return bm;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * @return the rotation in degrees the media store records for the image, 0 when unknown
	 */
	public static int getOrientationFromUri(Uri uri, ContentResolver resolver) {
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (c != null && c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			Logger.d(LOG_TAG, "no orientation for %s", uri);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}
}
