/*
 * Renders a list of expert question-and-answer items, showing each row's question, answer and,
 * when present, the expert's title as a tag. One row is highlighted by matching its question text
 * against a stored selection rather than by index. A listener set through setViewListener is
 * handed the view for one chosen position the first time that position is rendered, and is then
 * dropped.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.ExpertQAndAObject;

import java.util.ArrayList;

public class FaqAdapterNew extends BaseAdapter {
    /**
     * Marker that toggleItem stores in the selection to clear it.
     */
    public static String NO_POSITION_SELECTED = "";

    Context mContext;
    ArrayList<ExpertQAndAObject> mList;
    private String mSelectedQuestion;
    private IViewListener mListener;

    public FaqAdapterNew(Context context, ArrayList<ExpertQAndAObject> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Stores the question text that marks the highlighted row and redraws the list; getView
     * compares with equals, so a null selection highlights nothing.
     */
    public void setSelectedItem(String question) {
        mSelectedQuestion = question;
        notifyDataSetChanged();
    }

    /**
     * This only clears the selection. Passing the currently selected question deselects it; any
     * other question leaves both the selection and the list untouched.
     */
    public void toggleItem(String question) {
        if (TextUtils.equals(mSelectedQuestion, question)) {
            mSelectedQuestion = NO_POSITION_SELECTED;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the backing list without notifying observers, so rows already on screen keep their
     * old data until something calls notifyDataSetChanged, such as setSelectedItem.
     */
    public void setExpertQuestionList(ArrayList<ExpertQAndAObject> list) {
        mList = list;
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
        // Ids are row positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The Holder caches the three text views on the row's tag so that recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_faq, parent, false);
            holder = new Holder();
            holder.questionView = (TextView) convertView.findViewById(R.id.faq_item_question);
            holder.answerView = (TextView) convertView.findViewById(R.id.faq_item_answer);
            holder.tagView = (TextView) convertView.findViewById(R.id.faq_item_tag);

            holder.answerView.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both branches set the background and arrow visibility because a recycled row may still
        // carry the highlighted state of a different item.
        if (mList.get(position).getQuestion().equals(mSelectedQuestion)) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.app_white));
            // On tablets the next-navigation view is shown only on the selected row; on phones it
            // is never touched.
            if (WeeksApp.isTablet()) {
                convertView.findViewById(R.id.faq_item_navigation_next).setVisibility(View.VISIBLE);
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            if (WeeksApp.isTablet()) {
                convertView.findViewById(R.id.faq_item_navigation_next).setVisibility(View.INVISIBLE);
            }
        }

        holder.answerView.setText(mList.get(position).getAnswer());
        holder.answerView.setTextColor(mContext.getResources().getColor(R.color.app_cyan));
        holder.questionView.setText(mList.get(position).getQuestion());
        // TextUtils.isEmpty treats null and empty titles alike and hides the tag. Otherwise the
        // tag is set back to VISIBLE, since a recycled row may have left it GONE.
        if (TextUtils.isEmpty(mList.get(position).getExpert().getTitle())) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(mList.get(position).getExpert().getTitle());
        }

        // This is a one-shot callback. Once the requested position is rendered, the listener
        // receives its view and is cleared, so later redraws of that row do not call it until
        // setViewListener is called again.
        if (mListener != null && mListener.getViewPosition() == position) {
            mListener.onViewReady(convertView);
            mListener = null;
        }

        holder.answerView.setTextColor(Color.BLACK);
        return convertView;
    }

    public void setViewListener(IViewListener listener) {
        mListener = listener;
    }

    public interface IViewListener {
        public int getViewPosition();

        public void onViewReady(View view);
    }

    class Holder {
        TextView questionView;
        TextView answerView;
        TextView tagView;
    }
}
