/*
 * Shows a one-button message dialog, with optional header and button text, and reports the user's
 * choice to an IStandardDialogListener. getInstance stores the three strings in the arguments
 * bundle and the listener in a field, and onCreateView reads the strings back to fill the layout.
 * The OK button, the close button and the back key each call the listener (or log an event when it
 * is null) and then dismiss the dialog.
 */
package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrino.Logger;
import com.splunk.mint.Mint;
import com.quaviria.android.R;
import com.quaviria.android.ui.BigFillBlueButton;
import com.quaviria.android.ui.TextViewHeader;

import java.util.Locale;

public class StandardDialog extends BaseDialog {

    /**
     * handleAccept runs for the OK button; handleCancel runs for the close button and for the back
     * key; the dialog dismisses itself after either one.
     */
    public interface IStandardDialogListener {
        public void handleAccept();
        public void handleCancel();
    }

    private static final String HEADER_TEXT = "headerText";
    private static final String CONTENT_TEXT = "contentText";
    private static final String BUTTON_TEXT = "buttonText";
    /**
     * Held only in this field and not in the arguments bundle, so an instance not built by
     * getInstance has a null listener, and every handler then logs an event instead of calling
     * back.
     */
    private IStandardDialogListener mListener;

    /**
     * Making the dialog non-cancelable stops back presses and outside touches from closing it on
     * their own, so the only ways out are the handlers set up in onCreateView.
     */
    public static StandardDialog getInstance(final IStandardDialogListener listener, String headerTxt, String contentTxt, String buttonTxt) {
        StandardDialog dialog = new StandardDialog();
        dialog.mListener = listener;
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(StandardDialog.HEADER_TEXT, headerTxt);
        bundle.putString(StandardDialog.CONTENT_TEXT, contentTxt);
        bundle.putString(StandardDialog.BUTTON_TEXT, buttonTxt);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returning true consumes every key event. Only a back press acts, and only on ACTION_UP,
        // so one press cancels once instead of on both the down and the up event.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Logger.i("totally_pregnant", "user closed the dialog");
                    if (mListener != null) {
                        mListener.handleCancel();
                    } else {
                        Mint.logEvent("StandardDialog#onClick, mListner is null");
                    }
                    StandardDialog.this.dismiss();
                }
                return true;
            }
        });
        View v = inflater.inflate(R.layout.dialog_standard, container);

        v.findViewById(R.id.dialog_standard_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.handleCancel();
                } else {
                    Mint.logEvent("StandardDialog#onClick, mListner is null");
                }
                StandardDialog.this.dismiss();
            }
        });

        v.findViewById(R.id.dialog_standard_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.handleAccept();
                } else {
                    Mint.logEvent("StandardDialog#onClick, mListner is null");
                }
                StandardDialog.this.dismiss();
            }
        });

        // The arguments must be non-null here; getInstance always sets them.
        Bundle bundle = getArguments();

        String headerText = bundle.getString(HEADER_TEXT);
        // A null or empty header hides the title view. Otherwise the header is upper-cased with
        // the default locale, e.g. "Welcome" becomes "WELCOME".
        if (!TextUtils.isEmpty(headerText)) {
            ((TextViewHeader) v.findViewById(R.id.dialog_standard_title)).setText(headerText.toUpperCase(Locale.getDefault()));
        } else {
            ((TextViewHeader) v.findViewById(R.id.dialog_standard_title)).setVisibility(View.GONE);
        }
        String contentText = bundle.getString(CONTENT_TEXT);
        ((TextView) v.findViewById(R.id.dialog_standard_content)).setText(contentText);
        String buttonText = bundle.getString(BUTTON_TEXT);
        // An empty or null button text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            ((BigFillBlueButton) v.findViewById(R.id.dialog_standard_btn_ok)).setText(buttonText);
        }

        return v;
    }

}
