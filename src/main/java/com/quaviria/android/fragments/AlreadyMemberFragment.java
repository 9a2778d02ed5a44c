/*
 * Lets a returning member restore a membership on this device in two steps: enter the email, then
 * enter a code sent to that email. The send step fetches the user record for this device ID
 * through UserTableV2, checks that its email matches the typed one and that the membership has not
 * ended, then sends a random code through HttpManagerHelper with this fragment as the response
 * handler. A successful reply moves mCurrentState to CONFIRM_CODE and calls initCurrentState
 * again, which reuses the same text field and button for the code. A matching code copies the
 * member's fields into the local user table, tells the app about the membership and opens
 * PreviewActivity. mProgress is shared by the click handler, both HTTP callbacks and showMsg.
 */
package com.quaviria.android.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.data.parse.UserTableV2;
import com.quaviria.android.http.HttpManagerHelper;
import com.quaviria.android.http.IHttpResponseHandler;
import com.quaviria.android.response.ValidateEmailResponse;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.security.SecureRandom;
import java.util.Date;

/**
 * Already Member screen.
 *
 */
public class AlreadyMemberFragment extends BaseFragment implements
        IHttpResponseHandler {

	/**
	 * Takes the email in the send step, then the typed code in the confirm step.
	 */
	private EditText mEmailET;
	private TextView mRequestTV;
	private Button mSendConfirmBtn;
	private Button mCancelBtn;
	private View mView;
	/**
	 * Chooses which step initCurrentState sets up; null until onCreate runs.
	 */
	private StateEnum mCurrentState;
	/**
	 * Code sent by email; set only in the send step and compared with the typed text in the
	 * confirm step.
	 */
	private String mCode;
	private ProgressDialog mProgress;
	/**
	 * Record fetched by device ID in the send step; the confirm step reads its fields, so it must
	 * not be null by then.
	 */
	private UserObject mMember;
	
	@Override
	protected int getLoaderId() {
		// Same value as ValidateEmailQuery._LOADER_ID.
		return 1;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sets the first step only when no state is held yet, so a state already on this instance
		// is kept.
		if(mCurrentState == null) {
			mCurrentState = StateEnum.SEND_CODE;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_already_member, container, false);
		
		mEmailET = (EditText) mView.findViewById(R.id.already_member_email_et);
		mRequestTV = (TextView) mView.findViewById(R.id.already_member_request);
		
		mSendConfirmBtn = (Button)mView.findViewById(R.id.already_member_btn);
		mCancelBtn = (Button)mView.findViewById(R.id.already_member_cancel_btn);

		// Must follow the view lookups above, because it writes text into those views and binds
		// their listeners.
		initCurrentState();

		return mView;
	}
	
	private void initCurrentState() {
		// Relies on onCreate having set the state before the view is built.
		switch(mCurrentState) {
		case SEND_CODE:
			Track.trackScreen(getActivity().getBaseContext(), "member-send-password");

			mRequestTV.setText(R.string.already_member_request);
			mSendConfirmBtn.setText(R.string.already_member_send);
			initSendListener();
			break;
		case CONFIRM_CODE:
			Track.trackScreen(getActivity().getBaseContext(), "member-confirm-password");

			// Empties the field so the same EditText can take the code.
			mEmailET.setText("");
			mRequestTV.setText(R.string.already_member_confirmation_info);
			mSendConfirmBtn.setText(R.string.already_member_confirm);
			// Replaces the send listener on the shared button; the cancel listener set earlier
			// stays in place.
			initConfirmListener();
			break;
		}
	}
	
	private void initSendListener() {
		mSendConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mEmailET.getText().toString() != null) {
					
					mProgress = new ProgressDialog(getActivity());
					mProgress.show();
					
					// The record is found by device ID, not by email; the typed email is only
					// compared against it afterwards.
					mMember = UserTableV2.getUserObjectFromParse(Utils.getDeviceID(getActivity()));
					
					String email = mEmailET.getText().toString().trim();

					if(mMember != null && mMember.getMembershipType() != null
							&& mMember.getEmail() != null
							&& mMember.getEmail().trim().equalsIgnoreCase(email)) {
	                    // End date and now are both epoch milliseconds; an end date equal to now
	                    // still counts as valid.
	                    if (mMember.getEndDate() < new Date().getTime()){
	                        showMsg("Your package has expired");
	                    } else{
	                        Track.trackEvent(getActivity().getBaseContext(), "members", "request-password",
	                                mEmailET.getText().toString(), -1L);

	                        // Confirmation code emailed to the member
	                        mCode = "" + new SecureRandom().nextInt(100000);
	                        // The reply arrives in handleHttpResponse or onError, and each of them
	                        // dismisses the progress dialog.
	                        HttpManagerHelper.sendValidateEmailRequest(getActivity().getBaseContext(), mMember.getEmail(), mCode, AlreadyMemberFragment.this);	                                
	                    }	                        
					} else {
                        showMsg("No such member exist with the provided email");
                    }
				}
				else {
					showMsg(getActivity().getString(R.string.already_member_incorrent_email));
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Check if there are any saved back-stack entries
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} else {
					// Nothing to pop from, so finish the activity
					getActivity().finish();
				}
			}
		});
	}
	
	private void initConfirmListener() {
		mSendConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Exact string match with no trimming; a wrong code does nothing. The code has no
				// leading zeros, e.g. nextInt giving 4217 sends "4217", so typing "04217" fails.
				if(mCode.equals(mEmailET.getText().toString())) {
					Track.trackEvent(getActivity().getBaseContext(), "members", "retrieve-password",
							mMember.getEmail(), -1L);

					// Keys name columns of the local user table.
					ContentValues data = new ContentValues();
					data.put("user_email", mMember.getEmail());
					data.put("member_package", mMember.getPlan());
					data.put("member_end_date", mMember.getEndDate());
					data.put("question_date", mMember.getQuestionDate());
					data.put("question_week", mMember.getQuestionWeek());
					
					// A null selection applies the update to every row of the user table.
					getActivity().getContentResolver().update(Contract.User.CONTENT_URI, data, null, null);
					
					((WeeksApp) getActivity().getApplication()).setMember(mMember.getEndDate(), mMember.getMembershipType(), mMember.getPlan());

					// Finishing after the start keeps Back from returning to this screen.
					Intent intent = new Intent(getActivity(), PreviewActivity.class);
					getActivity().startActivity(intent);
                    getActivity().finish();
				}
			}
		});
	}

	/**
	 * Loader query for the stored email; email is the index of "user_email" in PROJECTION.
	 */
	protected interface ValidateEmailQuery {
        int _LOADER_ID = 1;
        
		String[] PROJECTION = {
        		"user_email",
        };

        int email = 0;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads every row of the user table, fetching only the email column.
        return new CursorLoader(
        		getActivity(),
                Contract.User.CONTENT_URI,
                ValidateEmailQuery.PROJECTION,
                null,
                null,
                null);
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		newData.moveToFirst();
		// Pre-fills the email field from the first row of the cursor.
		mEmailET.setText(newData.getString(ValidateEmailQuery.email));
	}

	@Override
	public void handleHttpResponse(Object result) {
		// Dismissed before branching so the dialog closes on both success and failure.
		mProgress.dismiss();
		ValidateEmailResponse response = (ValidateEmailResponse)result;

		if(response.isSuccess()) {
			// Switches to the confirm step and rebinds the button for it.
			mCurrentState = StateEnum.CONFIRM_CODE;
			initCurrentState();
		}
		else {
			showMsg(response.getMessage());
		}
	}

	@Override
	public void onError() {
		mProgress.dismiss();
		showMsg(getString(R.string.http_error));
	}
	
	private enum StateEnum {
		SEND_CODE, CONFIRM_CODE
	}

	private void showMsg(String msg) {
		// Dismisses any pending progress dialog so it does not cover the message.
		if (mProgress != null) {
			mProgress.dismiss();
		}
		new AlertDialog.Builder(getActivity())
		.setMessage(msg)
		.setTitle("")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only closes the dialog.
				return;
				
			}
		})
		.show();

	}
}
