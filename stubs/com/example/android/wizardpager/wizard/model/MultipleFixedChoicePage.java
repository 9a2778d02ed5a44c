// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: a page where any number of fixed choices may be ticked. The ticked choices are kept as a
// string list under SIMPLE_DATA_KEY.
package com.example.android.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.example.android.wizardpager.wizard.ui.MultipleChoiceFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class MultipleFixedChoicePage extends Page {
    protected ArrayList<String> mChoices = new ArrayList<String>();

    public MultipleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return MultipleChoiceFragment.create(getKey());
    }

    public String getOptionAt(int position) {
        return mChoices.get(position);
    }

    public int getOptionCount() {
        return mChoices.size();
    }

    public MultipleFixedChoicePage setChoices(String... choices) {
        mChoices.addAll(Arrays.asList(choices));
        return this;
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        ArrayList<String> selections = mData.getStringArrayList(SIMPLE_DATA_KEY);
        String value = (selections != null) ? TextUtils.join(", ", selections) : "";
        dest.add(new ReviewItem(getTitle(), value, getKey(), SIMPLE_DATA_KEY, -1));
    }

    @Override
    public boolean isCompleted() {
        ArrayList<String> selections = mData.getStringArrayList(SIMPLE_DATA_KEY);
        return selections != null && selections.size() > 0;
    }
}
