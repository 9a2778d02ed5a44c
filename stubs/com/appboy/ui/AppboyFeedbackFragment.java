// Stand-in for Appboy's feedback fragment (com.appboy.ui.AppboyFeedbackFragment), which is not
// served here: a plain form (message, e-mail, send and cancel). Sending needs a message; either
// button ends the feedback and tells the listener.
package com.appboy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AppboyFeedbackFragment extends Fragment {

    public interface FeedbackFinishedListener {
        void onFeedbackFinished();
    }

    private FeedbackFinishedListener mListener;
    private EditText mMessage;

    public void setFeedbackFinishedListener(FeedbackFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);

        mMessage = new EditText(getActivity());
        mMessage.setHint("Your feedback");
        mMessage.setMinLines(4);
        form.addView(mMessage);

        EditText email = new EditText(getActivity());
        email.setHint("Your e-mail (optional)");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(email);

        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mMessage.getText().toString().trim())) {
                    mMessage.setError("Please write your feedback");
                } else {
                    finish();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(send);
        form.addView(buttons);
        return form;
    }

    private void finish() {
        if (mListener != null) {
            mListener.onFeedbackFinished();
        }
    }
}
