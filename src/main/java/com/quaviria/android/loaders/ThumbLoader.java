/*
 * Builds a video thumbnail for one week and channel as a BitmapDrawable on a background loader
 * thread. For the VLOG channel it asks the video content provider for that week's thumbnail URI
 * and decodes the image through a file descriptor. For other channels it fills the asset path
 * template picked in the constructor and decodes that asset. Any failure on either path leaves the
 * bitmap null, and the bundled default thumbnail is returned instead of null.
 */
package com.quaviria.android.loaders;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.AsyncTaskLoader;

import com.galrino.BitmapUtils;
import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp.VideoChannelEnum;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Use this Loader to create a bitmap for a video thumbnail image
 * 
 */
public class ThumbLoader extends AsyncTaskLoader<BitmapDrawable> {
	public static final int LOADER_ID = 1411;

    private final int mWidth;
    private final int mHeight;
    private final int mWeek;
    private final VideoChannelEnum mChannel;
    /**
     * Asset path template with one %s for the zero-padded week or trimester number; it stays empty
     * for other channels such as VLOG, whose branch never reads it.
     */
    private final String mFILE;

	public ThumbLoader(Context context, int reqWidth, int reqHeight, int week,
                       VideoChannelEnum channel) {
		super(context);
        mWidth = reqWidth;
        mHeight = reqHeight;
        mWeek = week;
        mChannel = channel;
        // A null channel throws NullPointerException here, so callers must pass a channel.
        switch (mChannel) {
            case FOURTY_WEEKS:
                mFILE = "video_thumbs/week_%s.png";
                break;
            case THREE_D:
                mFILE = "video_3d/member_week_%s.png";
                break;
            case TRIMESTER:
                mFILE = "video_trimester/%s_trimester.jpg";
                break;
            default:
                mFILE = "";
                break;
        }
	}

	/**
	 * Start loading
	 */
	protected void onStartLoading(){
		// No result is kept between loads, so every start runs loadInBackground again.
		forceLoad();
	}

    @Override
    public BitmapDrawable loadInBackground() {
        Resources res = getContext().getResources();
        Bitmap bm = null;

        if(mChannel.equals(VideoChannelEnum.VLOG)) {
            // Query for video
            String vloggerThumbnailStr = null;
            // Matches rows by channel name and week; only the first row's thumbnail URI is used.
            Cursor cursor = getContext().getContentResolver().query(
                    Contract.Video.CONTENT_URI,
                    VideoThumbQuery.PROJECTION,
                    VideoThumbQuery.SELECTION,
                    new String[]{
                            VideoChannelEnum.stringValueOf(mChannel),
                            Integer.toString(mWeek)
                    },
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vloggerThumbnailStr = cursor.getString(VideoThumbQuery.VIDEO_VLOGGER_THUMBNAIL);
                }
                cursor.close();
            }

            // Check if we got something
            if (vloggerThumbnailStr != null) {
                // If we got something check if its legit

                ParcelFileDescriptor pfd = null;
                try {
                    pfd = getContext().getContentResolver()
                            .openFileDescriptor(Uri.parse(vloggerThumbnailStr), "r");
                    // If the provider returns no descriptor, the resulting exception is caught
                    // below and the default image is used.
                    FileDescriptor fd = pfd.getFileDescriptor();
                    // Passes the screen density along with the requested size, so the decoded
                    // bitmap is sized relative to the display.
                    bm = BitmapUtils.decodeSampledBitmapFromFD(
                            res.getDisplayMetrics().density,
                            fd, mWidth, mHeight);
                } catch (Exception e) {
                    Logger.d("totally_pregnant", "failed to put vlogger image, putting default image");
                } finally {
                    if (pfd != null) {
                        try {
                            pfd.close();
                        } catch (IOException e) {
                            // Do nothing
                        }
                    }
                }
            }

        }else{
            // Query for another video channel
            String week;
            // Trimester thumbnails are keyed by trimester number, not week.
            if(mChannel.equals(VideoChannelEnum.TRIMESTER)){
                week = String.valueOf(Utils.getTrimester(mWeek));
            }else{
                week = String.valueOf(mWeek);
            }

            // Single digits get a leading zero: week 7 gives "video_thumbs/week_07.png", trimester
            // 2 gives "video_trimester/02_trimester.jpg"; week 12 stays "12".
            String fileName = String.format(mFILE, week.length() == 1 ? "0" + week : week);

            // Load Thumbnail from assets
            InputStream inputStream = null;
            try {
                AssetManager mgr = getContext().getAssets();
                inputStream = mgr.open(fileName);
                // decodeStream returns null for undecodable data, which also leads to the default
                // image.
                bm = BitmapFactory.decodeStream(inputStream);
            } catch (IOException ignored) {
                // Do nothing
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Do nothing
                    }
                }
            }
        }

        if (bm != null) {
            return new BitmapDrawable(res, bm);
        } else {
            // Fallback for every failed or empty lookup above.
            return (BitmapDrawable) res.getDrawable(R.drawable.pic_video_thumb_home);
        }
    }

    /**
     * Global query object
     */
    protected interface VideoThumbQuery {
        public static final int _LOADER_ID = 0x1234;

        /**
         * The placeholders are filled in order: channel name first, then week, matching the
         * selection arguments built in loadInBackground.
         */
        public static final String SELECTION = "video_channel=? AND week=?";

        /**
         * Index 0 because video_vlogger_thumbnail is the only projected column.
         */
        public static final int VIDEO_VLOGGER_THUMBNAIL = 0;

        public static final String[] PROJECTION = {
                "video_vlogger_thumbnail"
        };
    }
}
