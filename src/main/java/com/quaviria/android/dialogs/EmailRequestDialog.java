/*
 * Asks the user for an email address, optionally showing prompt text given as a string resource
 * id. The close button checks the input: a non-empty invalid address shows a toast and keeps the
 * dialog open, while an empty or valid one dismisses it. Saving happens in onStop. A valid address
 * is written to the user record, and then the listener's handleClose runs.
 */
package com.quaviria.android.dialogs;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviria.android.R;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

public class EmailRequestDialog extends BaseDialog {

	/**
	 * Argument key for a string resource id; an id of 0 or less keeps the layout's default text.
	 */
	private static final String TEXT_RESOURCE = "text_resource";

	public interface EmailRequestListener {
		/**
		 * Handle the dialog close event.
		 */
		void handleClose();
	}

	private EmailRequestListener mListener;

	public static EmailRequestDialog getInstance(EmailRequestListener listener, int id) {
		EmailRequestDialog dialog = new EmailRequestDialog();
		dialog.mListener = listener;
		dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
		Bundle bundle = new Bundle();
		bundle.putInt(TEXT_RESOURCE, id);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int id = getArguments().getInt(TEXT_RESOURCE);
		// An outside touch also dismisses, and it still goes through the save in onStop.
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.dialog_email_request, container);
		view.findViewById(R.id.dialog_email_request_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = ((EditText) getView().findViewById(R.id.dialog_email_request_email_et)).getText().toString();
				if (!TextUtils.isEmpty(email)) {
					if(!Utils.isValidEmailAddress(email)) {
						Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.dialog_email_request_not_valid, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}  else {
						dismiss();
					}
				} else {
					dismiss();
				}
			}
		});
		// For example, getInstance(listener, 0) leaves the layout's own prompt text unchanged.
		if (id > 0) {
			((TextView)view.findViewById(R.id.dialog_email_request_tv)).setText(getString(id));
		}
		return view;
	}

	@Override
	public void onStop() {
		// onStop runs whenever the fragment stops, not only on close. The save and the listener
		// call can therefore run each time the dialog is backgrounded.
		handleClose();
		super.onStop();
	}

	private void handleClose() {
		updateEmailInDB();
		if (mListener != null) {
			mListener.handleClose();
		}
	}

	private boolean updateEmailInDB() {
		boolean valid = false;
		String email = ((EditText) getView().findViewById(R.id.dialog_email_request_email_et)).getText().toString();
		// Empty or invalid addresses are skipped without notice. The return value tells whether a
		// write was made.
		if (!TextUtils.isEmpty(email) && Utils.isValidEmailAddress(email)) {
			valid = true;
			ContentValues cv = new ContentValues();
			cv.put("user_email", email);
			// With no selection, the update applies to every row behind the user URI.
			getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
		}
		return valid;
	}
}
