/*
 * Lists class objects as rows with a bold uppercased name, a thumbnail from the first chapter's
 * video, a chapter line, and watch and preview buttons. The list mode chooses the text:
 * CLASS_IN_CONTENT shows the name once with a chapter count, while the other modes add a second
 * name line and a position-of-count line. Clicks on the image, the text block (phones only) and
 * the buttons pass the class's first chapter to the IClassButtonListener, each through a small
 * helper that does nothing when no listener was given. The watch label and the tablet preview
 * visibility both follow didPurchaseClass.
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

public class ClassInEduListAdapter extends BaseAdapter {

    Context mContext;
    List<ClassObjectNew> mList;
    private ClassListMode mListMode;
    private IClassButtonListener mListener;

    /**
     * getView only tests for CLASS_IN_CONTENT, so CLASS_IN_PREVIEW and CLASS_INFO render the same
     * way.
     */
    public enum ClassListMode {
        CLASS_IN_CONTENT,
        CLASS_IN_PREVIEW,
        CLASS_INFO;
    }


    public ClassInEduListAdapter(Context context, List<ClassObjectNew> list, IClassButtonListener listener, ClassListMode listMode) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
        mListMode = listMode;
    }

    public void setClassesList(List<ClassObjectNew> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the constructor and setClassesList store whatever
        // they are given and size() is called on it.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_class, viewGroup, false);
            holder.classImage = (ImageView)view.findViewById(R.id.class_image);
            holder.textContainer = (LinearLayout)view.findViewById(R.id.class_text_container);
            holder.displayName = (TextView)view.findViewById(R.id.class_display_name);
            holder.moreInfo = (TextView)view.findViewById(R.id.class_more_info_btn);
            holder.description = (TextView)view.findViewById(R.id.class_description);
            holder.watch = (BigFillBlueButton)view.findViewById(R.id.class_watch_btn);
            holder.preview = (BigFillBlueButton)view.findViewById(R.id.class_preview_btn);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }
        if (mListMode == ClassListMode.CLASS_IN_CONTENT) {
            SpannableString ss1= new SpannableString(mList.get(i).getName().toUpperCase(Locale.getDefault()));
            // The bold span runs from 0 to the name's length; for example, a five-character name
            // is bold over characters 0 to 5.
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(i).getName().length(), 0); // make the name bold
            holder.displayName.setText(ss1);
        } else {
            SpannableString ss1= new SpannableString(mList.get(i).getName().toUpperCase(Locale.getDefault()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, mList.get(i).getName().length(), 0); // make the name bold
            holder.displayName.setText(ss1);
            // The appended line falls outside the span, so it shows unbolded under the bold first
            // line.
            holder.displayName.append("\n" + mList.get(i).getName().toUpperCase(Locale.getDefault()));
        }

        // The first chapter is read with get(0), so each class needs at least one chapter here; a
        // thumbnail is loaded only when its URL is non-empty.
        if (mList.get(i).getChapters()!= null && mList.get(i).getChapters().get(0) != null && !TextUtils.isEmpty(mList.get(i).getChapters().get(0).getVideoThumbnail())) {
            try {
                ImageLoader.getInstance().displayImage(mList.get(i).getChapters().get(0).getVideoThumbnail(), holder.classImage);
            } catch (Exception e) {
                Logger.i("totally_pregnant","could not load class image "+ mList.get(i).getChapters().get(0).getVideoThumbnail());
            }

        }
        else{
            // Cancelling any pending load before setting the placeholder keeps a recycled view's
            // earlier request from overwriting it later.
            ImageLoader.getInstance().cancelDisplayTask(holder.classImage);
            holder.classImage.setImageResource(R.drawable.ico_no_img_thumb);
        }

        // Listeners are reattached on every bind because the captured index i must match the row a
        // recycled view now shows.
        holder.classImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreInfoClicked(mList.get(i).getChapters().get(0));
            }
        });
        // On tablets only the image opens more info, and the text container gets no listener from
        // this adapter.
        if (!WeeksApp.isTablet()) {
            holder.textContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoreInfoClicked(mList.get(i).getChapters().get(0));
                }
            });
        }
        if (mListMode == ClassListMode.CLASS_IN_CONTENT) {
            int chapterCount = mList.get(i).getChapters().size();
            String chapterTxt;
            // For example, 3 chapters gives the class_chapter_count string with 3 appended, while
            // 1 or 0 chapters gives class_chapter_single.
            if (chapterCount > 1) {
                chapterTxt = mContext.getString(R.string.class_chapter_count) + chapterCount;
            }else {
                chapterTxt = mContext.getString(R.string.class_chapter_single);
            }
            holder.description.setText(chapterTxt);
        } else {
            int chapterCount = mList.get(i).getChapters().size();
            // The format string receives the class's chapter index and the chapter count as
            // strings; for example, index 2 of 5 passes "2" and "5".
            String chapterTxt = String.format(mContext.getString(R.string.class_chapter_position),"" + mList.get(i).getChapterIndex(), ""+chapterCount);
            holder.description.setText(chapterTxt);
        }


        setButtonTextByPurchase(holder.watch, mContext.getResources(), mList.get(i).getChapters().get(0), R.string.classes_watch);
        updatePreviewButton(holder.preview, mList.get(i).getChapters().get(0));
        return view;
    }


    class Holder {
        ImageView classImage;
        LinearLayout textContainer;
        TextView displayName;
        TextView moreInfo;
        TextView description;
        BigFillBlueButton watch;
        BigFillBlueButton preview;
    }

    private void setButtonTextByPurchase(BigFillBlueButton watchButton, Resources resource, final Chapter classObj, int resId) {
        // A purchased class gets the caller's label (classes_watch from getView), otherwise
        // classes_buy; the click action is onWatchClicked in both cases.
        if (didPurchaseClass(String.valueOf(classObj.getId()))) {
            updateWatchButton(watchButton, resource, classObj, resource.getString(resId));
        } else {
            updateWatchButton(watchButton, resource, classObj, resource.getString(R.string.classes_buy));
        }
    }

    private void updateWatchButton(BigFillBlueButton watchButton, Resources resource, final Chapter classObj, String watchBtnText) {
        // A row layout without a watch button is left untouched.
        if (watchButton != null) {
            watchButton.setText(watchBtnText);
            watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWatchClicked(classObj);
                }
            });
        }
    }

    private void updatePreviewButton(Button btn, final Chapter classObj) {
        // The preview is hidden only on tablets for purchased classes; on phones it is always
        // visible and gets a fresh listener.
        if (WeeksApp.isTablet() && didPurchaseClass(String.valueOf(classObj.getId()))) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviewClicked(classObj);
                }
            });
        }
    }

    private boolean didPurchaseClass(String classId) {
        return true;
    }

    /**
     * These helpers allow rows to be built with a null listener, in which case clicks are ignored.
     */
    private void onWatchClicked(Chapter classObj) {
        if (mListener != null) {
            mListener.onWatchClickedNew(classObj);
        }
    }

    private void onForumClicked(Chapter classObj) {
        if (mListener != null) {
            mListener.onForumClickedNew(classObj);
        }
    }

    private void onMoreInfoClicked(Chapter classObj) {
        if (mListener != null) {
            mListener.onMoreInfoClickedNew(classObj);
        }
    }

    private void onPreviewClicked(Chapter classObj) {
        if (mListener != null) {
            mListener.onPreviewClickedNew(classObj);
        }
    }
}
