/*
 * Binds a list of Chapter objects to rows of the list_item_class layout. Each row shows a bold
 * uppercase name, a thumbnail, a chapter-count line, and watch and preview buttons. Row views are
 * recycled through a Holder kept in each view's tag. The list mode fixed at construction chooses
 * between two heading styles and two description formats. Purchase state comes from matching each
 * chapter id, as a string, against the given id list, and every tap is forwarded to the
 * IClassButtonListener when one was given.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.ui.BigFillBlueButton;

import java.util.List;
import java.util.Locale;

public class ClassInfoListAdapter extends BaseAdapter{

 
    /**
     * getView treats CLASS_IN_CONTENT specially, with a name-only heading and a count description;
     * the other two modes are handled identically.
     */
    public enum ClassListMode{
        CLASS_IN_CONTENT,
        CLASS_IN_PREVIEW,
        CLASS_INFO
    }
    
    Context mContext;
	List<Chapter> mList;
    /**
     * Ids of purchased classes, compared against String.valueOf(chapter id). This list must be
     * non-null, because didPurchaseClass calls contains on it during every bind.
     */
    private List<String> mClassesIds;
    private IClassButtonListener mListener;
    private ClassListMode mListMode;
    
	/**
	 * Both lists are kept by reference rather than copied; replace the chapter list through
	 * setClassesList so the view gets refreshed.
	 */
	public ClassInfoListAdapter(Context context, List<Chapter> list, List<String> classesIds, 
								 IClassButtonListener listener, ClassListMode listMode) {
		super();
		mContext = context;
		mList = list;
        mClassesIds = classesIds;
        mListener = listener;
        mListMode = listMode;
	}
	
	/**
	 * Swaps the backing list and calls notifyDataSetChanged so the attached list re-queries
	 * getCount and getView.
	 */
	public void setClassesList(List<Chapter> list){
        mList = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable across setClassesList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        
        // On the first bind of a row, inflate it and cache its child views in a Holder stored as
        // the tag, so recycled rows skip findViewById.
        if(convertView == null){

            holder = new Holder();
            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_class, null);

            holder.classImage = (ImageView) convertView.findViewById(R.id.class_image);
            holder.textContainer = (LinearLayout) convertView.findViewById(R.id.class_text_container);
            holder.displayName = (TextView) convertView.findViewById(R.id.class_display_name);
            holder.moreInfo = (TextView) convertView.findViewById(R.id.class_more_info_btn);
            holder.description = (TextView) convertView.findViewById(R.id.class_description);
            holder.watch = (BigFillBlueButton) convertView.findViewById(R.id.class_watch_btn);
            holder.preview = (BigFillBlueButton) convertView.findViewById(R.id.class_preview_btn);

            convertView.setTag(holder);
            
        }
        else
            holder = (Holder) convertView.getTag();
        
        //Set Display Name
        
        if(mListMode == ClassListMode.CLASS_IN_CONTENT){
            // Content mode: the heading is just the class name, uppercased in the default locale
            // and bolded from index 0 over the name's length.
            SpannableString ss1=  new SpannableString(mList.get(position).getClassName().toUpperCase(Locale.getDefault()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(position).getClassName().length(), 0);
            holder.displayName.setText(ss1);
        }
        else{
            SpannableString ss1=  new SpannableString(mList.get(position).getClassName().toUpperCase(Locale.getDefault()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(position).getClassName().length(), 0);
            
            holder.displayName.setText(ss1);
            // Other modes append a newline and the uppercased chapter title, which stays outside
            // the bold span.
            holder.displayName.append( "\n" + mList.get(position).getTitle().toUpperCase(Locale.getDefault()));
        }
        
        
       
        //Set Image
        if(!TextUtils.isEmpty(mList.get(position).getVideoThumbnail())){
            try{
                // When a thumbnail URL is present, it is handed to the shared ImageLoader; any
                // exception is only logged.
                ImageLoader.getInstance().displayImage(mList.get(position).getVideoThumbnail(), holder.classImage);
            }
            catch(Exception e){
                Logger.i("totally_pregnant", 
                 "could not load class image " + mList.get(position).getVideoThumbnail());
                
            }
        }
        else{
            // With no URL, any pending load for this recycled ImageView is cancelled first, so an
            // earlier row's result cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.classImage);
            holder.classImage.setImageResource(R.drawable.ico_no_img_thumb);
        }
        
        // Listeners are set on every bind because the view may be recycled from another position.
        // The closure captures position and reads mList when the click happens.
        holder.classImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onMoreInfoClicked(mList.get(position));
            } 
        });
        
        if(!WeeksApp.isTablet()){ //On phone make the whole text container act like more info button.
            holder.textContainer.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onMoreInfoClicked(mList.get(position));
                } 
            });
        }
        
        //Set description
        if(mListMode == ClassListMode.CLASS_IN_CONTENT){
            int chapterCount = mList.get(position).getChaptersCount();
            String chapterTxt;
            // For example, 3 chapters gives the class_chapter_count string followed by "3", while
            // 0 or 1 chapters use class_chapter_single.
            if(chapterCount > 1){
                chapterTxt = mContext.getString(R.string.class_chapter_count) + chapterCount;
            }
            else
                chapterTxt = mContext.getString(R.string.class_chapter_single);
                
                
            holder.description.setText(chapterTxt);
        }
        else{
            int chapterCount = mList.get(position).getChaptersCount();
            // Other modes fill the class_chapter_position format with the chapter number and then
            // the count, both passed as strings, such as "2" and "5".
            String chapterTxt = String.format(mContext.getString(R.string.class_chapter_position),  
                                              "" + mList.get(position).getNumber(), 
                                               "" + chapterCount);
            
            holder.description.setText(chapterTxt);
        }
        
        //Set the buttons
        setButtonTextByPurchase(holder.watch, mContext.getResources(), mList.get(position), R.string.classes_watch);
        
        // The preview button's visibility is recomputed on every bind, because a recycled row may
        // have been hidden.
        updatePreviewButton(holder.preview, mList.get(position));
        
        return convertView;
    }
    
    
    /**
     * The watch text is the resId string for purchased classes and classes_buy otherwise; the
     * click handler is the same in both cases.
     */
    private void setButtonTextByPurchase(BigFillBlueButton watchButton, Resources resource,
                                         final Chapter classObj, int resId){
        if(didPurchaseClass(String.valueOf(classObj.getId()))){
            updateWatchButton(watchButton, resource, classObj, resource.getString(resId));
        }
        else{
            updateWatchButton(watchButton, resource, classObj, resource.getString(R.string.classes_buy));

        }
    }
    
    
    private void updateWatchButton(BigFillBlueButton watchButton, Resources resource,
                                   final Chapter classObj, String watchBtnText){
        // The null check lets a row layout without a watch button still bind.
        if(watchButton != null){
            watchButton.setText(watchBtnText);
            watchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWatchClicked(classObj);
                }
            });
        }
    }

    
    private void updatePreviewButton(Button btn, final Chapter classObj){
        // Preview is hidden only on tablets for purchased classes. Otherwise it is made visible
        // and its listener is set again.
        if(WeeksApp.isTablet() && didPurchaseClass(classObj.getId()+"") ){
            btn.setVisibility(View.GONE);
        }
        else{
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onPreviewClicked(classObj);
                }
            });
        }
    }

    
    
    
    /**
     * Plain list membership, so the id format must match String.valueOf of the chapter id exactly.
     */
    private boolean didPurchaseClass(String classId){
        return mClassesIds.contains(classId);
    }
    
    /**
     * Each of these callback helpers does nothing when no listener was supplied.
     */
    private void onWatchClicked(Chapter classObj){
        if(mListener != null)
            mListener.onWatchClickedNew(classObj);
    }
    
    private void onForumClicked(Chapter classObj) {
        if(mListener != null)
            mListener.onForumClickedNew(classObj);
    }

    private void onMoreInfoClicked(Chapter classObj) {
        
        if(mListener != null)
            mListener.onMoreInfoClickedNew(classObj);
    }
    
    private void onPreviewClicked(Chapter classObj) {
        
        if(mListener != null)
            mListener.onPreviewClickedNew(classObj);
    }
    
    
    /**
     * Child views of one inflated row, cached as that row's tag.
     */
    class Holder{
        ImageView classImage;
        LinearLayout textContainer;
        TextView displayName;
        TextView moreInfo;
        TextView description;
        BigFillBlueButton watch;
        BigFillBlueButton preview;
    }
    
}
