/*
 * Builds the row views for a class list that mixes category headers and class entries, choosing
 * layout and text by item type and by the current ClassListMode. For a class entry it fills the
 * title, image and chapter line, then wires the image, text area, watch button and preview button
 * to the IClassButtonListener. Whether a class counts as purchased comes only from the id list
 * passed in. The chapter count comes from the IClassBundleHandler, which both modes query, so it
 * must be non-null. setClassListMode and setClassResource affect only later getView calls; views
 * already built keep their state.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.ClassCategoryObject;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.interfaces.IClassListItem;
import com.quaviria.android.ui.BigFillBlueButton;

import java.util.ArrayList;
import java.util.Locale;

public class ClassViewAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Ids of purchased classes; a class is treated as bought when its id is in this list.
	 */
	private ArrayList<String> mClassesIds;
	private IClassButtonListener mListener;
	private int mCategoryResource;
	private int mClassResource;
	private ClassListMode mListMode;
    private IClassBundleHandler mClassBundleHandler;
	/**
	 * Read once per adapter instance; it decides whether the preview button hides for bought
	 * classes and whether tapping the text area opens more info.
	 */
	private boolean mIsTablet = WeeksApp.isTablet();
	
	public ClassViewAdapter(Context context, int classResource, int categoryResource, ArrayList<String> classesIds, IClassButtonListener listener, ClassListMode listMode, IClassBundleHandler classBundleHandler) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mClassResource = classResource;
		mCategoryResource = categoryResource;
		mClassesIds = classesIds;
		mListener = listener;
		mListMode = listMode;
        mClassBundleHandler = classBundleHandler;
	}

    /**
     * Data source for displaying class bundles.
     *
     */
    public static interface IClassBundleHandler {
        /**
         * Gets list of classes within a class bundle.
         * @param bundleId Bundle id.
         * @return Class list.
         */
        ArrayList<ClassObject> getClassBundleList(String bundleId);
    }

	public void setClassListMode(ClassListMode listMode) {
		mListMode = listMode;
	}
	
	public void setClassResource(int listResource) {
		mClassResource = listResource;
	}
	
	/**
	 * Inflates a fresh view on every call, so no view is recycled. Category items are cast to
	 * ClassCategoryObject and every other type to ClassObject, so an item's getType must match its
	 * real class or the cast fails.
	 */
	public View getView(final Context context, final IClassListItem item, ViewGroup parent) {
		View v;
		final Resources resource = context.getResources();
		final IClassListItem.ClassListItemType type = item.getType();
		if (type == IClassListItem.ClassListItemType.CATEGORY) {
            v = mInflater.inflate(mCategoryResource, null);
            ClassCategoryObject categoryItem = (ClassCategoryObject) item;

            TextView categoryText = (TextView) v.findViewById(R.id.class_category_text);
            // The title is a string resource id, shown upper-cased in the default locale.
            String category = resource.getString(categoryItem.getTitleResource()).toUpperCase(Locale.getDefault());
            categoryText.setText(category);
		} else {
            v = mInflater.inflate(mClassResource, null);
			final ClassObject classObj = (ClassObject) item;
			// Content mode titles the row with the description; the other modes use the display
			// name with the chapter name on a second line.
			if (mListMode == ClassListMode.CLASS_IN_CONTENT) {
				SpannableString ss1 = new SpannableString(classObj.getDescription().toUpperCase(Locale.getDefault()));
				ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, classObj.getDescription().length(),
                        0);
				((TextView) v.findViewById(R.id.class_display_name)).setText(ss1);
			} else {
				SpannableString ss1 = new SpannableString(classObj.getDisplayName().toUpperCase(Locale.getDefault()));
				ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, classObj.getDisplayName().length(), 0);
                
				((TextView) v.findViewById(R.id.class_display_name)).setText(ss1);
				((TextView) v.findViewById(R.id.class_display_name)).append("\n" + classObj.getChapterName().toUpperCase(Locale.getDefault()));
			}
			// load image
			ImageView iv = (ImageView) v.findViewById(R.id.class_image);
			// Skipped when the URL is null or empty, leaving the layout's own image; any exception
			// from the loader is logged and the row still renders.
			if (!TextUtils.isEmpty(classObj.getImageUrl())) {
                try {
				    ImageLoader.getInstance().displayImage(classObj.getImageUrl(), iv);
                } catch (Exception e) {
                    Logger.i("totally_pregnant", "could not load class image " + classObj.getImageUrl());
                }
			}
			// Tapping the image opens more info on both phones and tablets.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMoreInfoClicked(classObj);
				}
			});
			
			// Content mode shows how many classes the bundle holds: a bundle of 3 gives the
			// class_chapter_count text followed by 3, while a bundle of 1 or 0 gives the
			// single-chapter text.
			if (mListMode == ClassListMode.CLASS_IN_CONTENT) {
                int chapterCount = mClassBundleHandler.getClassBundleList(classObj.getBundleID()).size();
                String chapterTxt;
                if (chapterCount > 1) {
                    chapterTxt = context.getString(R.string.class_chapter_count) + chapterCount;
                } else {
                    chapterTxt = context.getString(R.string.class_chapter_single);
                }

				((TextView) v.findViewById(R.id.class_description)).setText(chapterTxt);
			} else {
                // Other modes show this class's place in its bundle by filling the
                // class_chapter_position format with the chapter index and bundle size, for
                // example 2 and 5, and add a duration line.
                int chapterCount = mClassBundleHandler.getClassBundleList(classObj.getBundleID()).size();
                String chapterTxt = String.format(context.getString(R.string.class_chapter_position), classObj.getChapterIndex(), chapterCount);
				((TextView) v.findViewById(R.id.class_description)).setText(chapterTxt);
				((TextView) v.findViewById(R.id.class_length)).setText(context.getString(R.string.class_duration) + " " + classObj.getDuration());
			}
			// Only phones make the text area clickable.
			if (!mIsTablet) {
				v.findViewById(R.id.class_text_container).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMoreInfoClicked(classObj);
					}
				});			
			}

            setButtonTextByPurchase(v, resource, classObj, R.string.classes_watch);
			
			updatePreviewButton(v, classObj);
		}
		return v;
	}

    /**
     * Picks the button label: the given watch text for purchased classes, the buy text otherwise.
     * Either way the button calls onWatchClicked, so the listener decides what buying means.
     */
    private void setButtonTextByPurchase(View convertView, Resources resource, ClassObject classObj, int watchTextResource) {
        if (didPurchaseClass(classObj.getClassId())) {
            updateWatchButton(convertView, resource, classObj, resource.getString(watchTextResource));
        } else {
            updateWatchButton(convertView, resource, classObj, resource.getString(R.string.classes_buy));
        }
    }

	private void updateWatchButton(View v, Resources resource, final ClassObject classObj, String watchBtnText) {
		// Layouts without a watch button are allowed and simply get no label or handler.
		BigFillBlueButton iv = (BigFillBlueButton) v.findViewById(R.id.class_watch_btn);
		if (iv != null) {
				iv.setText(watchBtnText);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onWatchClicked(classObj);
					}
				});
		}
	}
	
	/**
	 * On a tablet a purchased class has no preview button; everywhere else it is shown and wired.
	 * This lookup is not null-checked, so the class layout must contain the preview button.
	 */
	private void updatePreviewButton(View v, final ClassObject classObj) {
		Button btn = (Button) v.findViewById(R.id.class_preview_btn);
		if ((mIsTablet) && (didPurchaseClass(classObj.getClassId()))) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPreviewClicked(classObj);
				}			
			});
		}
	}
	
	private boolean didPurchaseClass(String classId) {
		return mClassesIds.contains(classId);
	}
	
	/**
	 * Each forwarder drops the event when no listener was given.
	 */
	private void onWatchClicked(ClassObject classObj) {
		if (mListener != null) {
			mListener.onWatchClicked(classObj);
		}
	}
	
	private void onForumClicked(ClassObject classObj) {
		if (mListener != null) {
			mListener.onForumClicked(classObj);
		}
	}
	
	private void onMoreInfoClicked(ClassObject classObj) {
		if (mListener != null) {
			mListener.onMoreInfoClicked(classObj);
		}
	}
	
	private void onPreviewClicked(ClassObject classObj) {
		if (mListener != null) {
			mListener.onPreviewClicked(classObj);
		}
	}
	
	/**
	 * CLASS_IN_CONTENT selects the description title and bundle-size line; any other value selects
	 * the display name, chapter position and duration.
	 */
	public static enum ClassListMode {
		CLASS_IN_CONTENT, CLASS_IN_PREVIEW, CLASS_INFO
	}
}
