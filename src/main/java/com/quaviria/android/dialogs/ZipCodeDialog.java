/*
 * Wraps a plain Dialog with a text field, a message and up to three buttons, configured through
 * chained setters that each return this. The constructor inflates the layout, looks up the views
 * and hides the edit-button row. Each listener setter stores its listener and wires one button to
 * call it with this wrapper and the EditText. No handler closes the dialog, so callers call
 * dismiss themselves.
 */
package com.quaviria.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.ui.BigFillBlueButton;

public class ZipCodeDialog {
	/**
	 * View references taken from the dialog's layout in the constructor and used by the setters
	 * below.
	 */
	LinearLayout button_layout_ok,button_layout_edit;
	BigFillBlueButton submitBtn;
	Dialog dialog;
	EditText zipCodeEditTxt;
	BigFillBlueButton negBtn;
	Button closeBtn;
	TextView msgTxt;
	public interface OnClickListener {
	    public void onClicked(ZipCodeDialog dialog, EditText etxt);
	}
	/**
	 * One listener each for the submit, edit and close buttons. A button whose setter was never
	 * called has no click listener.
	 */
	OnClickListener pLintener,nListener,cListener;
	public ZipCodeDialog(Context context) {
		dialog = new Dialog(context,R.style.Theme_Weeks40_CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.zip_code_dialog);
		zipCodeEditTxt=(EditText)dialog.findViewById(R.id.dialog_personalize_name);
		msgTxt=(TextView)dialog.findViewById(R.id.dialog_personalize_header);
		button_layout_ok=(LinearLayout)dialog.findViewById(R.id.button_layout_ok);
		button_layout_edit=(LinearLayout)dialog.findViewById(R.id.button_layout_edit);
		negBtn=(BigFillBlueButton)dialog.findViewById(R.id.edit_btn);
		// The edit row stays hidden until setOnNegativeLintener shows it or
		// setEditButtonVisivility changes it.
		button_layout_edit.setVisibility(View.GONE);
		// Not cancelable, so back presses and outside touches do not close it; only the caller's
		// dismiss does.
		dialog.setCancelable(false);
		 closeBtn=(Button)dialog.findViewById(R.id.dialog_personalize_btn_close);
		 submitBtn=(BigFillBlueButton)dialog.findViewById(R.id.dialog_dailytip_btn_share);
	}
	
	/**
	 * The listener must be non-null, because the click calls it without a check; the same holds
	 * for the other two setters.
	 */
	public ZipCodeDialog setOnPositiveLintener(OnClickListener lintener) {
		
		pLintener=lintener;
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				pLintener.onClicked(ZipCodeDialog.this,zipCodeEditTxt);
			}
		});

		return this;
	}
	public ZipCodeDialog setOnCloseLintener(OnClickListener lintener) {
		
		cListener=lintener;
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				cListener.onClicked(ZipCodeDialog.this,zipCodeEditTxt);
			}
		});
		return this;
	}
	public ZipCodeDialog setOnNegativeLintener(OnClickListener lintener) {
		
		nListener=lintener;
		// Registering a negative listener also makes the edit row visible. A later
		// setEditButtonVisivility call can hide it again.
		button_layout_edit.setVisibility(View.VISIBLE);
		negBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				nListener.onClicked(ZipCodeDialog.this,zipCodeEditTxt);
			}
		});
		return this;
	}
	public ZipCodeDialog setMessage(String msg) {
		msgTxt.setText(msg);
		return this;
	}
	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public ZipCodeDialog setEdiTextVisivility(int visivility) {
		zipCodeEditTxt.setVisibility(visivility);
		return this;
	}
	public ZipCodeDialog setEditButtonVisivility(int visivility) {
		button_layout_edit.setVisibility(visivility);
		return this;
	}
	public ZipCodeDialog setZipText(String txt) {
		zipCodeEditTxt.setText(txt);
		return this;
	}
	public ZipCodeDialog setOkButtonText(String txt) {
		submitBtn.setText(txt);
		return this;
	}
	public void show(){
		if(dialog!=null)
			dialog.show();
	}
	public void dismiss(){
		if(dialog!=null)
			dialog.dismiss();
	}
	/**
	 * Reports whether the underlying Dialog is currently showing.
	 */
	public boolean isVisible() {
		return dialog.isShowing();
	}
}
