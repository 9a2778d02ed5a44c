/*
 * Binds ClassObjectNew items to rows of the list_item_class layout. The first entry of each item's
 * chapter list, cast to Chapter, supplies the thumbnail, the purchase check and the object passed
 * to every button callback. Rows are recycled through a Holder kept in the view tag. The list mode
 * fixed at construction picks the heading and description format, and each tap goes to the
 * IClassButtonListener when one is set.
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
import com.quaviria.android.data.ClassObjectNew;
import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.ui.BigFillBlueButton;

import java.util.List;
import java.util.Locale;

public class ClassListAdapterNew extends BaseAdapter{

 
    /**
     * getView handles CLASS_IN_CONTENT separately; the other two modes share one path.
     */
    public enum ClassListMode{
        CLASS_IN_CONTENT,
        CLASS_IN_PREVIEW,
        CLASS_INFO
    }
    
    Context mContext;
	List<ClassObjectNew> mList;
    /**
     * Purchased class ids, compared as strings against the first chapter's id. Must be non-null.
     */
    private List<String> mClassesIds;
    private IClassButtonListener mListener;
    private ClassListMode mListMode;
    
	public ClassListAdapterNew(Context context, List<ClassObjectNew> list, List<String> classesIds, 
								 IClassButtonListener listener, ClassListMode listMode) {
		super();
		mContext = context;
		mList = list;
        mClassesIds = classesIds;
        mListener = listener;
        mListMode = listMode;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the list rebinds its rows.
	 */
	public void setClassesList(List<ClassObjectNew> list){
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
        // The position is used as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        
        if(convertView == null){

            holder = new Holder();
            
            // Inflating against parent with attachToRoot false applies the layout's params for
            // that parent while leaving it to the list to add the view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_class, parent, false);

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
            // Content mode: the uppercased name, bolded from index 0 over the original name's
            // length.
            SpannableString ss1=  new SpannableString(mList.get(position).getName().toUpperCase(Locale.getDefault()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(position).getName().length(), 0);
            holder.displayName.setText(ss1);
        }
        else{
            SpannableString ss1=  new SpannableString(mList.get(position).getName().toUpperCase(Locale.getDefault()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(position).getName().length(), 0);
            
            holder.displayName.setText(ss1);
            // Other modes append a newline and the uppercased name again, as a second line that
            // stays outside the bold span.
            holder.displayName.append( "\n" + mList.get(position).getName().toUpperCase(Locale.getDefault()));
        }
        
        
       
        //Set Image
        if(mList.get(position).getChapters() != null && 
           mList.get(position).getChapters().get(0) != null && 
           !TextUtils.isEmpty(((Chapter) mList.get(position).getChapters().get(0)).getVideoThumbnail())){
            // Reached only when the chapter list and its first entry are non-null and that chapter
            // has a thumbnail URL. Any exception from ImageLoader is logged, and the view is left
            // as it was.
            try{
                ImageLoader.getInstance().displayImage(((Chapter) mList.get(position).getChapters().get(0)).getVideoThumbnail(), holder.classImage);
            }
            catch(Exception e){
                Logger.i("totally_pregnant", 
                 "could not load class image " + ((Chapter) mList.get(position).getChapters().get(0)).getVideoThumbnail());
                
            }
        }
        
        // Set on every bind for recycled views. The first chapter is looked up again at click
        // time, so items are expected to hold at least one chapter.
        holder.classImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onMoreInfoClicked((Chapter) mList.get(position).getChapters().get(0));
            } 
        });
        
        // On phones the whole text block opens more info as well; on tablets only the image does.
        if(!WeeksApp.isTablet()){ //On phone make the whole text container act like more info button.
            holder.textContainer.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onMoreInfoClicked((Chapter) mList.get(position).getChapters().get(0));
                } 
            });
        }
        
        //Set description
        if(mListMode == ClassListMode.CLASS_IN_CONTENT){
            // The count is the chapter list's size. For example, 4 chapters gives
            // class_chapter_count followed by "4", and 1 gives class_chapter_single.
            int chapterCount = mList.get(position).getChapters().size();
            String chapterTxt;
            if(chapterCount > 1){
                chapterTxt = mContext.getString(R.string.class_chapter_count) + chapterCount;
            }
            else
                chapterTxt = mContext.getString(R.string.class_chapter_single);
                
                
            holder.description.setText(chapterTxt);
        }
        else{
            int chapterCount = mList.get(position).getChapters().size();
            // The format receives the item's chapter index and the chapter count, both as strings.
            String chapterTxt = String.format(mContext.getString(R.string.class_chapter_position),  
                                              "" + mList.get(position).getChapterIndex(), 
                                               "" + chapterCount);
            
            holder.description.setText(chapterTxt);
        }
        
        //Set the buttons
        setButtonTextByPurchase(holder.watch, mContext.getResources(), (Chapter) mList.get(position).getChapters().get(0), R.string.classes_watch);
        
        // Both the watch and preview buttons act on the item's first chapter, not on the
        // ClassObjectNew itself.
        updatePreviewButton(holder.preview, (Chapter) mList.get(position).getChapters().get(0));
        
        return convertView;
    }
    
    
    /**
     * Picks the watch text from the purchase check: resId when purchased, otherwise classes_buy;
     * either way the click calls onWatchClicked.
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
        // Skips binding when the layout has no watch button.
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
        // Hidden only on tablets when already purchased. Otherwise the button is shown again and
        // its listener reset, since the row may be recycled.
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

    
    
    
    private boolean didPurchaseClass(String classId){
        return mClassesIds.contains(classId);
    }
    
    /**
     * Each callback helper forwards to the listener only when one exists.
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
     * Child views of one inflated row, cached in its tag.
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
