/*
 * Shown when a non-member tries to ask an expert; it offers to cancel or to become a member.
 * Building the view logs a screen view. Each button logs its own event, calls the matching
 * listener method and dismisses. The back key acts like cancel but logs no event.
 */
package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;
import com.quaviria.android.utils.Track;

public class ConsultErrorDialog extends BaseDialog {
    public interface IConsultErrorDialogListener {
        void handleCancel();
        void handleBecomeMember();
    }
    private IConsultErrorDialogListener mListener;

    public static ConsultErrorDialog getInstance(IConsultErrorDialogListener listener) {
        ConsultErrorDialog dialog = new ConsultErrorDialog();
        dialog.mListener = listener;
        // Non-cancelable, so back and outside touches do not dismiss by default. The key listener
        // handles back instead.
        dialog.setCancelable(false);
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged in onCreateView, so the screen view is recorded each time the view is created.
        Track.trackScreen(getActivity().getBaseContext(), "non-member-ask");

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Only the release of back acts, and returning true consumes every key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.handleCancel();
                    }
                    dismiss();
                }
                return true;
            }
        });
        View v = inflater.inflate(R.layout.dialog_error_consult, container);
        v.findViewById(R.id.dialog_error_consult_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the listener runs and before dismissal.
                Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myexpert-ask", "cancel-ask", "");

                if (mListener != null) {
                    mListener.handleCancel();
                }
                dismiss();
            }
        });
        v.findViewById(R.id.dialog_error_consult_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel: log, notify, then dismiss.
                Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myexpert-ask", "select-become", "");

                if (mListener != null) {
                    mListener.handleBecomeMember();
                }
                dismiss();
            }
        });

        return v;
    }

}
