/*
 * Shows a list of video objects for a channel that is named by a display string. Each row's
 * thumbnail comes from a fixed remote portrait, from the object's thumbnail URL, or from a bundled
 * asset numbered by the object's week. Channel strings are compared case-insensitively with string
 * resources, both in getView to pick a thumbnail source and in setFile to pick the asset name
 * pattern. The constructor builds the ImageLoader display options once, and getView reuses row
 * views through a view holder.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrino.BitmapUtils;
import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.ui.TextViewHeader;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Utils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VideoListAdapterNew extends BaseAdapter{

	Context mContext;
	List<VideoObjectNew> mList;
	/**
	 * Channel as display text; it is shown as is in each row's label and matched
	 * case-insensitively against the channel string resources.
	 */
	String videoChannelEnum;
	/**
	 * Built only in the constructor, and only when the app type is Branded; every ImageLoader call
	 * in getView uses it.
	 */
	DisplayImageOptions displayOptions;
	
	public VideoListAdapterNew(Context context, List<VideoObjectNew> aList, String channelEnum){
		mContext = context;
		mList = aList;
		videoChannelEnum = channelEnum;
		
		// Branded builds use the brand splash image saved in storage as the empty-URI and failure
		// placeholder, and the default thumbnail when loadImageFromStorage returns null. Both
		// variants show a loading image meanwhile and cache in memory and on disk.
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		if (app.getAppType().equalsIgnoreCase("Branded")) {
			Bitmap image = BrandImageUtils.loadImageFromStorage("brand_splash_image.png", mContext);
			if (image != null) {
				Drawable backgroundDrawable = new BitmapDrawable(mContext.getResources(), image);
				displayOptions = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(backgroundDrawable)
		        .showImageOnLoading(R.drawable.image_bg_on_loading)
		        .showImageOnFail(backgroundDrawable)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .build();
			}else {
				displayOptions = new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
			    .showImageOnLoading(R.drawable.image_bg_on_loading)
				.showImageOnFail(R.drawable.pic_video_thumb_home)
				.cacheInMemory(true)
			    .cacheOnDisk(true)
				.build();
			}
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position doubles as the id.
		return position;
	}
	
	/**
	 * Replaces the list reference instead of copying the list, then asks the attached view to
	 * rebind its rows.
	 */
	public void setVideoList(List<VideoObjectNew> aList){
		mList = aList;
		notifyDataSetChanged();
	}
	
	/**
	 * Updates the channel and its asset pattern together, but does not call notifyDataSetChanged,
	 * so rows already shown keep their old label until they are rebound.
	 */
	public void setCurrentChannel(String aChannelEnum){
		videoChannelEnum = aChannelEnum;
		setFile();
	}
	
	/**
	 * Maps the channel string to an asset pattern with one %s slot, using the same three patterns
	 * as the cursor adapter; the vlog channel and any other string get an empty pattern.
	 */
	public void setFile() {
        if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_40weeks_video))) 
        {
            mFILE = "video_thumbs/week_%s.png";
        } 
        else if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_3d_video))) 
        {
            mFILE = "video_3d/member_week_%s.png";
        } 
        else if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_trimester_video))) 
        {
            mFILE = "video_trimester/%s_trimester.jpg";
        } 
        else 
        {
            mFILE = "";
        }
    }
	
	 /**
	  * Returns the first index whose title week equals selectedWeek, or 0 when nothing matches or
	  * the list is empty; unlike the cursor adapter, there is no trimester grouping.
	  */
	 public int getWeekPosition(int selectedWeek) {
	        int w = 0;
	        for (w = 0; w < mList.size(); w++) {
	            if((mList.get(w).getVideoTitleWeek()==selectedWeek)  ) {
	                break;
	            }
	        }
	        return w >= mList.size() ? 0 : w;
	    }
	
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		
		// View holder pattern: a new row inflates the layout once and stores its child views in
		// the tag, and a recycled row reads them back instead of searching its views again.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_video_content_list, parent, false);
			
			holder.videoThumb = (VideoThumb) convertView.findViewById(R.id.pager_video_thumb);
	    	holder.channelLabel = (TextView) convertView.findViewById(R.id.tv_video_channel_label);
	    	holder.videoTitle = (TextViewHeader) convertView.findViewById(R.id.video_content_title);
	    
	    	convertView.setTag(holder);
	    
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.channelLabel.setText(videoChannelEnum);
		holder.videoTitle.setText(mList.get(position).getVideoTitle());
		
		// For vlog rows, four fixed name prefixes, each spelled only Capitalised, UPPER or lower,
		// get a remote portrait. Every other title loads its own thumbnail URL, and a null or
		// empty URL shows the options' empty-URI image. All vlog thumbnails are center-cropped.
		if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_vlog_video))) {
			
			// Known vloggers get a fixed portrait, others their thumbnail URL
			if(mList.get(position).getVideoTitle().startsWith("Mira") || mList.get(position).getVideoTitle().startsWith("MIRA")
					|| mList.get(position).getVideoTitle().startsWith("mira")){
				
				ImageLoader.getInstance().displayImage("http://media.example/uploads/mira-photo.jpg", holder.videoThumb.getImageView(),
						displayOptions); 
				holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else if(mList.get(position).getVideoTitle().startsWith("Tess") || mList.get(position).getVideoTitle().startsWith("TESS")
					|| mList.get(position).getVideoTitle().startsWith("tess")){
				ImageLoader.getInstance().displayImage("http://media.example/uploads/tess.jpg", holder.videoThumb.getImageView(), 
						displayOptions); 
				holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else if(mList.get(position).getVideoTitle().startsWith("Nora") || mList.get(position).getVideoTitle().startsWith("NORA")
					|| mList.get(position).getVideoTitle().startsWith("nora")){
				ImageLoader.getInstance().displayImage("http://media.example/uploads/nora-pic-.jpg", holder.videoThumb.getImageView(), 
						displayOptions); 
				holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else if(mList.get(position).getVideoTitle().startsWith("Jade") || mList.get(position).getVideoTitle().startsWith("JADE")
					|| mList.get(position).getVideoTitle().startsWith("jade")){
				ImageLoader.getInstance().displayImage("http://media.example/uploads/Jade.jpg", holder.videoThumb.getImageView(), 
						displayOptions); 
				holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				ImageLoader.getInstance().displayImage(mList.get(position).getThumbnailUrl(), holder.videoThumb.getImageView(), 
        				displayOptions);
				holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
		} else {
			// Other channels use the remote thumbnail when its URL has non-blank text, stretched
			// to fill with FIT_XY.
			if(mList.get(position).getThumbnailUrl()!=null && !mList.get(position).getThumbnailUrl().trim().isEmpty()){
				ImageLoader.getInstance().displayImage(mList.get(position).getThumbnailUrl(), holder.videoThumb.getImageView(), 
        				displayOptions);
	        	holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
	        	
			}else{
				// Cancels any download still pending for this recycled image view, so it cannot
				// later overwrite the local image set below.
				ImageLoader.getInstance().cancelDisplayTask(holder.videoThumb.getImageView());
				// A null URI skips the content-resolver step in loadBitmap, so only the week's
				// bundled asset is tried, and a null result becomes the default thumbnail.
				Drawable thumbDrawable = loadBitmap(mList.get(position).getVideoTitleWeek(), null);
    			if(thumbDrawable==null){
    				thumbDrawable = mContext.getResources().getDrawable(R.drawable.pic_video_thumb_home);
    			}
    			holder.videoThumb.setThumb(thumbDrawable);
    			holder.videoThumb.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Set only by setFile, so it stays null until setCurrentChannel has run; the asset lookup in
	 * loadBitmap formats with it.
	 */
	private String mFILE;
	/**
	 * Unlike the cursor adapter, this returns null when no asset decodes, and the caller then
	 * shows the bundled default thumbnail.
	 */
	private Drawable loadBitmap(int week, String uriStr) {
        
    	Resources res = mContext.getResources();
        if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_vlog_video)) && uriStr != null) {
            try {
                ParcelFileDescriptor pfd =
                        mContext.getContentResolver().openFileDescriptor(Uri.parse(uriStr), "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                float density = res.getDisplayMetrics().density;
                Bitmap bm = BitmapUtils.decodeSampledBitmapFromFD(density, fd, 
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                return new BitmapDrawable(res, bm);
            } catch (Exception e) {
                Logger.d("totally_pregnant", "failed to put vlogger image, putting default image");
            }
        }

        String typeNumber;
        // The trimester channel keys its asset by trimester number instead of by week.
        if (videoChannelEnum.equalsIgnoreCase(mContext.getString(R.string.channel_trimester_video))) {
            typeNumber = String.valueOf(Utils.getTrimester(week));
        } else {
            typeNumber = String.valueOf(week);
        }
        
        // Single digits are zero-padded: week 5 under the 40-week channel gives
        // video_thumbs/week_05.png, and week 23 gives week_23.png.
        String filename = String.format(mFILE,(typeNumber.length()==1?"0"+typeNumber:typeNumber));
        Bitmap bm = null;
        InputStream ims = null;
        // A missing or unreadable asset is swallowed here, which leaves bm null, so the method
        // returns null.
        try {
            AssetManager assetManager = mContext.getAssets();
            ims = assetManager.open(filename);
            bm = BitmapFactory.decodeStream(ims);
            
        } catch (IOException ex) {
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
                : null;
        return d;

    }
	
	/**
	 * Holds the three child views of one row layout; an instance is stored as that row view's tag.
	 */
	class Holder{
	   TextView channelLabel;
	   VideoThumb videoThumb;
	   TextView videoTitle;
   }
}
