/*
 * Binds FAQ rows from a cursor with faq_question, faq_answer and faq_tag columns, highlighting the
 * one question currently selected. Selection is kept as the question text, so setSelectedItem and
 * toggleItem refresh every visible row through notifyDataSetChanged. An optional one-shot
 * IViewListener receives the view bound at the position it asks for and is then dropped.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;

public class FaqAdapter extends CursorAdapter{
	
	private IViewListener mListener;
	public static String NO_POSITION_SELECTED = "";
	private String mSelectedQuestion = NO_POSITION_SELECTED;

	public FaqAdapter(Context context, Cursor c) {
        this(context, c, 0);
    }

    public FaqAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * toggleItem calls equals on the stored value, so the selection set here must not be null.
     */
    public void setSelectedItem(String selectedQuestion) {
    	mSelectedQuestion = selectedQuestion;
    	notifyDataSetChanged();
    }
        
    /**
     * Clears the selection only when the given question is the selected one; any other question
     * leaves the selection and the list unchanged.
     */
    public void toggleItem(String selectedQuestion) {
    	if (mSelectedQuestion.equals(selectedQuestion)) {
    		mSelectedQuestion = NO_POSITION_SELECTED;
    		notifyDataSetChanged();
    	}
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
    	// getColumnIndexOrThrow throws if the cursor lacks any of these columns.
    	String questionValue = cursor.getString(cursor.getColumnIndexOrThrow("faq_question"));
    	String answerValue = cursor.getString(cursor.getColumnIndexOrThrow("faq_answer"));
    	String tagValue = cursor.getString(cursor.getColumnIndexOrThrow("faq_tag"));
    	// The selected row gets a white background and, on tablets, a visible next arrow; other
    	// rows get a transparent background with the arrow invisible, so recycled views are reset
    	// on each bind.
    	if (questionValue.equals(mSelectedQuestion)) {
    		view.setBackgroundColor(mContext.getResources().getColor(R.color.app_white));
            if (WeeksApp.isTablet()) {
                view.findViewById(R.id.faq_item_navigation_next).setVisibility(View.VISIBLE);
            }
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            if (WeeksApp.isTablet()) {
                view.findViewById(R.id.faq_item_navigation_next).setVisibility(View.INVISIBLE);
            }
    	}
        TextView questionView = (TextView) view.findViewById(R.id.faq_item_question);
        TextView answerView = (TextView) view.findViewById(R.id.faq_item_answer);
        TextView tagView = (TextView) view.findViewById(R.id.faq_item_tag);
        answerView.setText(answerValue);
        answerView.setTextColor(ctx.getResources().getColor(R.color.app_cyan));
        questionView.setText(questionValue);
        if (TextUtils.isEmpty(tagValue)) {
        	tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
        	tagView.setText(tagValue);
        }
        // Fires once when the wanted position is bound, then clears the listener so later binds of
        // that position do not call it again.
        if ((mListener != null) && (mListener.getViewPosition() == cursor.getPosition())) {
        	mListener.onViewReady(view);
        	mListener = null;
        }
        // This replaces the cyan set above, so answers render black.
        answerView.setTextColor(Color.BLACK);
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        // Attach false lets the list add the row itself while keeping the layout's parameters.
        return LayoutInflater.from(mContext).inflate(R.layout.list_item_faq, parent, false);
    }
    
    public void setViewListener(IViewListener listener) {
    	mListener = listener;
    }
    
    public interface IViewListener {
    	void onViewReady(View v);
    	int getViewPosition();
    }
}
