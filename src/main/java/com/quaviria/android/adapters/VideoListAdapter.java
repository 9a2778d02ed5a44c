/*
 * Binds rows of a video cursor to list items for one selected channel. Each row's thumbnail comes
 * from a fixed remote portrait, a content URI stored in the row, or a bundled asset whose name is
 * built from the row's week. setChannel sets both the channel and the asset name pattern that
 * loadBitmap fills in, so it has to run before rows are bound for any channel other than the
 * default. newView inflates the row layout and bindView fills it, while getPositionOfWeek maps a
 * week back to a row index.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrino.BitmapUtils;
import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.interfaces.VideoQuery;
import com.quaviria.android.ui.TextViewHeader;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Utils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class VideoListAdapter extends CursorAdapter
                              implements VideoQuery {
	
	private final String TAG = VideoListAdapter.class.getCanonicalName();
    private Context mContext;
    /**
     * Format pattern for asset thumbnails, with one %s slot for a zero-padded number; it is empty
     * for channels without bundled art, including the default channel.
     */
    private String mFILE;
    /**
     * Channel being shown; it starts as ALL_VIDEOS and steers both the thumbnail source and the
     * channel label in bindView.
     */
    private WeeksApp.VideoChannelEnum mChannel;
    
    public VideoListAdapter(Context context, Cursor c) {
        super(context, c, 0);
        mContext = context;
        mChannel = WeeksApp.VideoChannelEnum.ALL_VIDEOS;
        mFILE = "";
    }

    /**
     * Switching channel also swaps the asset pattern, keeping the two fields in step; VLOG,
     * ALL_VIDEOS or any other unmatched channel gets an empty pattern.
     */
    public void setChannel(WeeksApp.VideoChannelEnum channel) {
        mChannel = channel;
        if (mChannel == WeeksApp.VideoChannelEnum.FOURTY_WEEKS) {
            mFILE = "video_thumbs/week_%s.png";
        } else if (mChannel == WeeksApp.VideoChannelEnum.THREE_D) {
            mFILE = "video_3d/member_week_%s.png";
        } else if (mChannel == WeeksApp.VideoChannelEnum.TRIMESTER) {
            mFILE = "video_trimester/%s_trimester.jpg";
        } else {
            mFILE = "";
        }
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    		
    	final VideoThumb videoThumb = (VideoThumb) view.findViewById(R.id.pager_video_thumb);
    	final TextView channelLabel = (TextView) view.findViewById(R.id.tv_video_channel_label);
    	final TextViewHeader videoTitle = (TextViewHeader) view.findViewById(R.id.video_content_title);
    	
    	// Week and stored thumbnail URI are read up front so that both thumbnail paths below can
    	// use them.
    	final int week = cursor.getInt(WEEK);
    	final String vUri = cursor.getString(VIDEO_VLOGGER_THUMBNAIL);
    	
    	if(cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
		
    		Log.e(TAG , "Cursor in bindView is null or empty");
		
    	} else {
    		// For vlog rows, titles starting with one of four fixed names, spelled only
    		// Capitalised, UPPER or lower, load a remote portrait through ImageLoader with the
    		// shared options. Any other title or casing falls to loadBitmap, which tries the row's
    		// content URI first.
    		if (mChannel == WeeksApp.VideoChannelEnum.VLOG) {
    			final String videoTitleStr = cursor.getString(TITLE);
    			// Known vloggers get a fixed portrait, others the stored thumbnail
    			if(videoTitleStr.startsWith("Mira") || videoTitleStr.startsWith("MIRA") || videoTitleStr.startsWith("mira")){
    				ImageLoader.getInstance().displayImage("http://media.example/uploads/mira-photo.jpg", videoThumb.getImageView(), displayOptions);
    				videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}else if(videoTitleStr.startsWith("Tess") || videoTitleStr.startsWith("TESS") || videoTitleStr.startsWith("tess")){
    				ImageLoader.getInstance().displayImage("http://media.example/uploads/tess.jpg", videoThumb.getImageView(), displayOptions);
    				videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}else if(videoTitleStr.startsWith("Nora") || videoTitleStr.startsWith("NORA") || videoTitleStr.startsWith("nora")){
    				ImageLoader.getInstance().displayImage("http://media.example/uploads/nora-pic-.jpg", videoThumb.getImageView(), displayOptions);
    				videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}else if(videoTitleStr.startsWith("Jade") || videoTitleStr.startsWith("JADE") || videoTitleStr.startsWith("jade")){
    				ImageLoader.getInstance().displayImage("http://media.example/uploads/Jade.jpg", videoThumb.getImageView(), displayOptions);
    				videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}else{
    				videoThumb.setThumb(loadBitmap(week, vUri));
    				videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    			}
    			
    		} else {
    			// Other channels use the bundled asset for the row's week, or the default
    			// thumbnail when no asset decodes.
    			videoThumb.setThumb(loadBitmap(week, vUri));
    		}
    		// The label comes from the channel's own string resource, so every row in one channel
    		// shows the same label.
    		channelLabel.setText(mContext.getResources().getString(mChannel.resStringId()));
    		videoTitle.setText(cursor.getString(TITLE));
    		
    	}
    }
    
    /**
     * Shared by the remote portrait loads: a missing URL or a failed download shows the default
     * video thumbnail, and results are cached in memory and on disk so the same portrait is not
     * fetched again for each row.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
	.showImageOnFail(R.drawable.pic_video_thumb_home)
	.cacheInMemory(true)
    .cacheOnDisk(true)
	.build();
    
    /**
     * Resolves a thumbnail in up to three steps: first the content URI when the channel is VLOG
     * and a URI is given, then the channel's asset pattern, and last the bundled default drawable.
     */
    private Drawable loadBitmap(int week, String uriStr) {
        
    	Resources res = mContext.getResources();
        if (mChannel.equals(WeeksApp.VideoChannelEnum.VLOG) && uriStr != null) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd =
                        mContext.getContentResolver().openFileDescriptor(Uri.parse(uriStr), "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                float density = res.getDisplayMetrics().density;
                Bitmap bm = BitmapUtils.decodeSampledBitmapFromFD(density, fd, 
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                return new BitmapDrawable(res, bm);
            } catch (Exception e) {
                Logger.d("totally_pregnant", "failed to put vlogger image, putting default image");
            } finally {
                // The finally block closes the descriptor even after the return above; by then the
                // bitmap has already been decoded from it.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        String typeNumber;
        // Trimester art is keyed by trimester number, and every other channel by week.
        if (mChannel.equals(WeeksApp.VideoChannelEnum.TRIMESTER)) {
            typeNumber = String.valueOf(Utils.getTrimester(week));
        } else {
            typeNumber = String.valueOf(week);
        }
        
        // Single-digit numbers get a leading zero: week 7 gives video_thumbs/week_07.png and week
        // 12 gives week_12.png; under TRIMESTER a trimester value of 2 gives
        // video_trimester/02_trimester.jpg.
        String filename = String.format(mFILE,(typeNumber.length()==1?"0"+typeNumber:typeNumber));
        Bitmap bm = null;
        InputStream ims = null;
        try {
            AssetManager assetManager = mContext.getAssets();
            ims = assetManager.open(filename);
            bm = BitmapFactory.decodeStream(ims);
            
        } catch (IOException ex) {
        	// A missing asset leaves bm null and is only printed, so the default drawable is
        	// chosen below.
        	ex.printStackTrace();
        } finally {
        	if(ims != null ){
        		try {
        			ims.close();
        		} catch (IOException e) {
        			
        		}
        	}
        }
        Drawable d = bm != null 
                ? new BitmapDrawable(res, bm) 
                : (BitmapDrawable) res.getDrawable(R.drawable.pic_video_thumb_home);
        return d;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_content_list,
                parent, false);
    }
    
    /**
     * Linear scan for the first row that matches: in TRIMESTER mode any week in the same trimester
     * matches, otherwise the week must be equal. getItem moves the shared cursor to each position
     * as the scan goes.
     */
    public int getPositionOfWeek(long selectedWeek) {
        int w = 0;
        for (w = 0; w < getCount(); w++) {
            Cursor c = (Cursor)getItem(w);
            if((c != null) && (
                    (mChannel == WeeksApp.VideoChannelEnum.TRIMESTER && 
                        Utils.getTrimester(c.getInt(WEEK)) == Utils.getTrimester(selectedWeek)) ||

                    (mChannel != WeeksApp.VideoChannelEnum.TRIMESTER && 
                        selectedWeek == c.getInt(WEEK)))) {
                break;
            }
        }
        // No match, or an empty cursor, yields 0, the same result as a match on the first row, so
        // callers cannot tell the two apart.
        return w >= getCount() ? 0 : w;
    }
}
