package com.quaviria.android.fragments.wizardpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.example.android.wizardpager.wizard.ui.PageFragmentCallbacks;

/**
 * Edit form for a BasePage: one text field per data key, each writing into the page's data as the
 * user types. The page is loaded from its store on create and saved on destroy. It must be nested
 * in a parent fragment implementing PageFragmentCallbacks.
 */
public abstract class BaseInfoFragment extends Fragment {
    protected static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private BasePage mPage;
    private TextView[] mFieldViews;

    protected abstract int getLayoutId();

    /**
     * View ids of the fields, in the same order as getFieldKeys().
     */
    protected abstract int[] getFieldIds();

    protected abstract String[] getFieldKeys();

    protected static Bundle keyArgs(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(getParentFragment() instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Parent fragment must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = (BasePage) mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
        mPage.refreshData(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        int[] ids = getFieldIds();
        String[] keys = getFieldKeys();
        mFieldViews = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mFieldViews[i] = (TextView) rootView.findViewById(ids[i]);
            mFieldViews[i].setText(mPage.getData().getString(keys[i]));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are added after the fields are filled, so filling them writes nothing back.
        String[] keys = getFieldKeys();
        for (int i = 0; i < mFieldViews.length; i++) {
            final String key = keys[i];
            mFieldViews[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    mPage.getData().putString(key, (s != null) ? s.toString() : null);
                    mPage.notifyDataChanged();
                }
            });
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Hides the keyboard when this page stops being the visible one.
        if (mFieldViews != null && !menuVisible && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        mPage.saveInfo(getActivity().getBaseContext());
        super.onDestroy();
    }
}
