/*
 * Shows and edits the hospital page's eight text fields inside a wizard, keeping a HospitalPage's
 * data bundle in step with what the user types. The page is found by key through the parent
 * fragment's PageFragmentCallbacks, which onAttach sets before onCreate runs. onCreate calls
 * refreshData, onCreateView fills each TextView from the page data, and onViewCreated then
 * attaches one watcher per field that writes every edit back under the matching key. onDestroy
 * passes the page to saveInfo with the base context.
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

/**
 * A fragment representing the hospital/midwife/doula info information screen.
 * This fragment is a subclass of {@link Fragment} that must be included inside
 * of a parent fragment implementing {@link PageFragmentCallbacks}.
 * See {@link HospitalPage} for how this is used.
 */
public class HospitalInfoFragment extends Fragment {
	/**
	 * Bundle key under which create stores the page key for onCreate to read back; arguments
	 * survive the fragment being recreated, while a field set in create would not.
	 */
	private static final String ARG_KEY = "key";

	/**
	 * Set in onAttach from the parent fragment and cleared in onDetach, so it is usable only while
	 * attached.
	 */
	private PageFragmentCallbacks mCallbacks;
	private HospitalPage mPage;

	private TextView mHospitalPhoneView;
	private TextView mHospitalAddressView;
	private TextView mGynaecologistNameView;
	private TextView mGynaecologistPhoneView;
	private TextView mMidwifeNameView;
	private TextView mMidwifePhoneView;
	private TextView mDoulaNameView;
	private TextView mDoulaPhoneView;

	private String mKey;

	/**
	 * Factory used in place of constructor arguments, since the framework recreates fragments
	 * through the empty constructor and only the arguments bundle carries the key across.
	 */
	public static HospitalInfoFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		HospitalInfoFragment fragment = new HospitalInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public HospitalInfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mKey = args.getString(ARG_KEY);
		// The cast assumes the page registered under this key is a HospitalPage; any other page
		// type throws ClassCastException here.
		mPage = (HospitalPage) mCallbacks.onGetPage(mKey);
		// Runs before onCreateView, so whatever it puts into the page data is shown when the views
		// are filled.
		mPage.refreshData(getActivity().getBaseContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hospital_info, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

		mHospitalPhoneView = (TextView) rootView.findViewById(R.id.hospital_info_phone);
		// A missing key gives null from getString, and setText shows null as empty text.
		mHospitalPhoneView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_PHONE_DATA_KEY));

		mHospitalAddressView = (TextView) rootView.findViewById(R.id.hospital_info_address);
		mHospitalAddressView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_ADDRESS_DATA_KEY));

		mGynaecologistNameView = (TextView) rootView.findViewById(R.id.hospital_info_gynaecologist_name);
		mGynaecologistNameView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY));

		mGynaecologistPhoneView = (TextView) rootView.findViewById(R.id.hospital_info_gynaecologist_phone);
		mGynaecologistPhoneView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY));

		mMidwifeNameView = (TextView) rootView.findViewById(R.id.hospital_info_midwife_name);
		mMidwifeNameView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_MIDWIFE_NAME_DATA_KEY));

		mMidwifePhoneView = (TextView) rootView.findViewById(R.id.hospital_info_midwife_phone);
		mMidwifePhoneView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_MIDWIFE_PHONE_DATA_KEY));

		mDoulaNameView = (TextView) rootView.findViewById(R.id.hospital_info_doula_name);
		mDoulaNameView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_DOULA_NAME_DATA_KEY));

		mDoulaPhoneView = (TextView) rootView.findViewById(R.id.hospital_info_doula_phone);
		mDoulaPhoneView.setText(mPage.getData().getString(
				HospitalPage.HOSPITAL_DOULA_PHONE_DATA_KEY));
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The check is on the parent fragment, not the activity, so this fragment must be nested
		// inside a fragment that implements PageFragmentCallbacks.
		if (!(getParentFragment() instanceof PageFragmentCallbacks)) {
			throw new ClassCastException("Activity must implement PageFragmentCallbacks");
		}

		mCallbacks = (PageFragmentCallbacks) getParentFragment();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Watchers are attached only after onCreateView has set the initial text, so filling the
		// views neither writes back into the bundle nor fires notifyDataChanged.
		addTextChangedListener(mHospitalAddressView, HospitalPage.HOSPITAL_ADDRESS_DATA_KEY);
		addTextChangedListener(mHospitalPhoneView, HospitalPage.HOSPITAL_PHONE_DATA_KEY);

		addTextChangedListener(mGynaecologistNameView, HospitalPage.HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY);
		addTextChangedListener(mGynaecologistPhoneView, HospitalPage.HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY);

		addTextChangedListener(mMidwifeNameView, HospitalPage.HOSPITAL_MIDWIFE_NAME_DATA_KEY);
		addTextChangedListener(mMidwifePhoneView, HospitalPage.HOSPITAL_MIDWIFE_PHONE_DATA_KEY);

		addTextChangedListener(mDoulaNameView, HospitalPage.HOSPITAL_DOULA_NAME_DATA_KEY);
		addTextChangedListener(mDoulaPhoneView, HospitalPage.HOSPITAL_DOULA_PHONE_DATA_KEY);
	}

	private void addTextChangedListener(TextView view, final String key) {
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the whole current text on each edit: typing "12" into the hospital phone
				// field stores "1" and then "12" under hospital_phone, each followed by a notify.
				mPage.getData().putString(key, (s != null) ? s.toString() : null);
				mPage.notifyDataChanged();
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// mHospitalPhoneView is set only in onCreateView, so this check skips calls that arrive
		// before the view exists, when getView() would still be null.
		if (mHospitalPhoneView != null) {
			// Hide the soft keyboard when this page is no longer the visible one.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (!menuVisible) {
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Called before super.onDestroy while getActivity() still returns the activity, since
		// detach comes after destroy.
		mPage.saveInfo(getActivity().getBaseContext());
		super.onDestroy();
	}
}
