// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: the last step of a wizard, listing every page's review items (label and value, ordered by
// weight). Tapping a row asks the host to go back to that row's page.
package com.example.android.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.wizardpager.wizard.model.AbstractWizardModel;
import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.Page;
import com.example.android.wizardpager.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReviewFragment extends Fragment implements ModelCallbacks {

    public interface Callbacks {
        AbstractWizardModel onGetModel();

        void onEditScreenAfterReview(String pageKey);
    }

    private Callbacks mCallbacks;
    private AbstractWizardModel mWizardModel;
    private final ArrayList<ReviewItem> mCurrentReviewItems = new ArrayList<ReviewItem>();
    private ArrayAdapter<ReviewItem> mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (Callbacks) (getParentFragment() instanceof Callbacks ? getParentFragment() : activity);
        mWizardModel = mCallbacks.onGetModel();
        mWizardModel.registerListener(this);
        onPageTreeChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mWizardModel.unregisterListener(this);
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setId(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(mWizardModel.getTitle());
        root.addView(title);

        mAdapter = new ArrayAdapter<ReviewItem>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mCurrentReviewItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ReviewItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDisplayValue());
                return row;
            }
        };
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallbacks.onEditScreenAfterReview(mCurrentReviewItems.get(position).getPageKey());
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onPageTreeChanged() {
        onPageDataChanged(null);
    }

    @Override
    public void onPageDataChanged(Page changedPage) {
        ArrayList<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
        for (Page page : mWizardModel.getCurrentPageSequence()) {
            page.getReviewItems(reviewItems);
        }
        Collections.sort(reviewItems, new Comparator<ReviewItem>() {
            @Override
            public int compare(ReviewItem a, ReviewItem b) {
                return a.getWeight() > b.getWeight() ? 1 : a.getWeight() < b.getWeight() ? -1 : 0;
            }
        });
        mCurrentReviewItems.clear();
        mCurrentReviewItems.addAll(reviewItems);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
