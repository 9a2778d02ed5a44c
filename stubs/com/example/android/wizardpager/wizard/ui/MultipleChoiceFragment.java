// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: shows a MultipleFixedChoicePage as a list of check boxes and writes the ticked choices
// back to the page. Its host (parent fragment, else activity) gives the page.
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

import com.example.android.wizardpager.wizard.model.MultipleFixedChoicePage;
import com.example.android.wizardpager.wizard.model.Page;

import java.util.ArrayList;

public class MultipleChoiceFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private MultipleFixedChoicePage mPage;

    public static MultipleChoiceFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (PageFragmentCallbacks) (getParentFragment() instanceof PageFragmentCallbacks
                ? getParentFragment() : activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = (MultipleFixedChoicePage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setId(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(mPage.getTitle());
        root.addView(title);

        final ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> choices = new ArrayList<String>();
        for (int i = 0; i < mPage.getOptionCount(); i++) {
            choices.add(mPage.getOptionAt(i));
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, choices));
        ArrayList<String> selections = mPage.getData().getStringArrayList(Page.SIMPLE_DATA_KEY);
        for (int i = 0; i < choices.size(); i++) {
            list.setItemChecked(i, selections != null && selections.contains(choices.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> ticked = new ArrayList<String>();
                for (int i = 0; i < mPage.getOptionCount(); i++) {
                    if (list.isItemChecked(i)) {
                        ticked.add(mPage.getOptionAt(i));
                    }
                }
                mPage.getData().putStringArrayList(Page.SIMPLE_DATA_KEY, ticked);
                mPage.notifyDataChanged();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
