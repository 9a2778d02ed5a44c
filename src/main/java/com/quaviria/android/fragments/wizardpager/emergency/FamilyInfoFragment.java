/*
 * Edit screen for the eight family-contact fields of a FamilyPage. The parent fragment, which must
 * implement PageFragmentCallbacks, supplies the page by key. onAttach stores that callback,
 * onCreate looks up and refreshes the page, and onCreateView fills the text views from the page's
 * Bundle. onViewCreated then wires watchers that write each edit back and notify the page. Leaving
 * the page hides the keyboard, and onDestroy asks the page to save its values.
 */
package com.quaviria.android.fragments.wizardpager.emergency;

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
import com.quaviria.android.R;

public class FamilyInfoFragment extends Fragment {
    /**
     * Argument name under which create stores the page key.
     */
    private static final String ARG_KEY = "key";

    /**
     * Set in onAttach and cleared in onDetach, so it can only be used while the fragment is
     * attached.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    /**
     * The page whose Bundle these views read and write. It is looked up by mKey in onCreate.
     */
    private FamilyPage mPage;

    private TextView mPartnerNameView;
    private TextView mPartnerPhoneView;
    private TextView mMomNameView;
    private TextView mMomPhoneView;
    private TextView mDadNameView;
    private TextView mDadPhoneView;
    private TextView mFriendNameView;
    private TextView mFriendPhoneView;

    /**
     * Passes the key through arguments, which the framework keeps when it re-creates the fragment.
     * Re-creation also needs the public no-argument constructor below.
     */
    public static FamilyInfoFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        FamilyInfoFragment fragment = new FamilyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FamilyInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        // Relies on onAttach having already set mCallbacks, which the fragment lifecycle ensures.
        // The cast throws ClassCastException if the key names a page that is not a FamilyPage.
        mPage = (FamilyPage) mCallbacks.onGetPage(mKey);
        // Runs before onCreateView reads the page's Bundle into the views.
        mPage.refreshData(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_family_info, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        mPartnerNameView = (TextView) rootView.findViewById(R.id.family_info_partner_name);
        // A key missing from the Bundle gives null, and TextView shows null as empty text.
        mPartnerNameView.setText(mPage.getData().getString(
                FamilyPage.PARTNER_NAME_DATA_KEY));
        mPartnerPhoneView = (TextView) rootView.findViewById(R.id.family_info_partner_phone);
        mPartnerPhoneView.setText(mPage.getData().getString(
                FamilyPage.PARTNER_PHONE_DATA_KEY));
        mMomNameView = (TextView) rootView.findViewById(R.id.family_info_moms_name);
        mMomNameView.setText(mPage.getData().getString(
                FamilyPage.MOMS_NAME_DATA_KEY));
        mMomPhoneView = (TextView) rootView.findViewById(R.id.family_info_moms_phone);
        mMomPhoneView.setText(mPage.getData().getString(
                FamilyPage.MOMS_PHONE_DATA_KEY));
        mDadNameView = (TextView) rootView.findViewById(R.id.family_info_dads_name);
        mDadNameView.setText(mPage.getData().getString(
                FamilyPage.DADS_NAME_DATA_KEY));
        mDadPhoneView = (TextView) rootView.findViewById(R.id.family_info_dads_phone);
        mDadPhoneView.setText(mPage.getData().getString(
                FamilyPage.DADS_PHONE_DATA_KEY));
        mFriendNameView = (TextView) rootView.findViewById(R.id.family_info_friends_name);
        mFriendNameView.setText(mPage.getData().getString(
                FamilyPage.FRIENDS_NAME_DATA_KEY));
        mFriendPhoneView = (TextView) rootView.findViewById(R.id.family_info_friends_phone);
        mFriendPhoneView.setText(mPage.getData().getString(
                FamilyPage.FRIENDS_PHONE_DATA_KEY));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The check is on the parent fragment, not the activity. This fragment must be nested
        // inside a fragment that implements PageFragmentCallbacks, or attaching throws.
        if (!(getParentFragment() instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment keeps no reference to its parent.
        mCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Watchers are added only after onCreateView has set the initial texts, so filling the
        // fields does not write back to the page or notify it.
        addTextChangedListener(mPartnerNameView, FamilyPage.PARTNER_NAME_DATA_KEY);
        addTextChangedListener(mPartnerPhoneView, FamilyPage.PARTNER_PHONE_DATA_KEY);
        addTextChangedListener(mMomNameView, FamilyPage.MOMS_NAME_DATA_KEY);
        addTextChangedListener(mMomPhoneView, FamilyPage.MOMS_PHONE_DATA_KEY);
        addTextChangedListener(mDadNameView, FamilyPage.DADS_NAME_DATA_KEY);
        addTextChangedListener(mDadPhoneView, FamilyPage.DADS_PHONE_DATA_KEY);
        addTextChangedListener(mFriendNameView, FamilyPage.FRIENDS_NAME_DATA_KEY);
        addTextChangedListener(mFriendPhoneView, FamilyPage.FRIENDS_PHONE_DATA_KEY);
    }

    /**
     * Each watcher writes one key. Typing "Ann" into the mom's name field fires afterTextChanged
     * three times, leaving moms_name = "Ann" in the page Bundle, and each write is followed by
     * notifyDataChanged. Clearing a field stores "" rather than removing the key.
     */
    private void addTextChangedListener(TextView view, final String key) {
        view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString(key, (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // mPartnerNameView is null until onCreateView runs. Pager adapters can call this method
        // before then, when getView() would still be null.
        if (mPartnerNameView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard when this page stops being the visible one. Nothing happens
            // when it becomes visible.
            if (!menuVisible) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Saved before super.onDestroy. onDetach, which clears the host, comes after onDestroy, so
        // getActivity() still returns the activity here.
        mPage.saveInfo(getActivity().getBaseContext());
        super.onDestroy();
    }
}
