/*
 * Shows one of three error messages, picked by an int code stored in the arguments under
 * KEY_ERROR_CODE. The code is read in onActivityCreated, after onCreateView has inflated the
 * layout, because setErrorType writes into getView(). The close button, the OK button and the back
 * key all dismiss the dialog and call handleError on the listener, if one is set.
 */
package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;

public class BecomeErrorDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values a caller puts under KEY_ERROR_CODE; they select the text in setErrorType.
     */
    public final static int ERROR_UNKNOWN = 2;
    public final static int ERROR_ALREADY_MEMBER = 1;
    public final static int ERROR_BILLING_NOT_SUPPORTED = 0;
    public final static String KEY_ERROR_CODE = "code";

    public interface IHandleError {
        void handleError();
    }

    private IHandleError mListener;

    /**
     * The listener comes only from this setter; without it, dismissal notifies no one.
     */
    public void setListener(IHandleError listener) {
        mListener = listener;
    }

    private void setErrorType(int error) {
        // Both strings start empty, so a code outside the three cases, such as 5, leaves the title
        // and message blank.
        String m = "", t = "";
        switch (error) {
            case ERROR_BILLING_NOT_SUPPORTED:
                m = getString(R.string.dialog_become_error_message_billing_not_supported);
                t = getString(R.string.dialog_become_error_title_billing_not_supported);
                break;
            case ERROR_ALREADY_MEMBER:
                m = getString(R.string.dialog_become_error_message_already_member);
                t = getString(R.string.dialog_become_error_title_already_member);
                break;
            case ERROR_UNKNOWN:
                m = getString(R.string.dialog_become_error_message_unknown);
                t = getString(R.string.dialog_become_error_title_unknown);
                break;
            default:
                //do nothing
        }
        ((TextView) getView().findViewById(R.id.dialog_become_error_message)).setText(m);
        ((TextView) getView().findViewById(R.id.dialog_become_error_title)).setText(t);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the dialog non-cancelable, back gets no default handling; the key listener below
        // takes over.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Acts on the release of back only. Returning true consumes every key event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.handleError();
                    }
                    dismiss();
                }
                return true;
            }
        });
        View v = inflater.inflate(R.layout.dialog_become_error, container);
        v.findViewById(R.id.dialog_become_error_btn_close).setOnClickListener(this);
        v.findViewById(R.id.dialog_become_error_btn_ok).setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A missing key makes getInt return 0, which shows the billing-not-supported text.
        // getArguments() must not be null.
        int code = args.getInt(KEY_ERROR_CODE);
        setErrorType(code);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, which dismisses before notifying. The back key notifies
        // first, then dismisses.
        dismiss();
        if (mListener != null) {
            mListener.handleError();
        }
    }
}
