/*
 * Offers three actions: close, rate the app, or send feedback. All three buttons route to this
 * fragment's onClick, which switches on the view id. The rate and feedback actions record a
 * tracked screen and a Mixpanel event, then start an activity. Neither of them dismisses the
 * dialog.
 */
package com.quaviria.android.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.AppboyFeedbackActivity;
import com.quaviria.android.utils.Track;

public class RateUsDialog extends BaseDialog implements View.OnClickListener {

    public static RateUsDialog getInstance() {
        RateUsDialog dialog = new RateUsDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate_us, container);

        view.findViewById(R.id.dialog_rate_us_btn_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_rate_us_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_rate_us_feedback_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // A view id not listed here is ignored.
        switch (v.getId()) {
        case R.id.dialog_rate_us_btn_close:
            dismiss();
            break;
        case R.id.dialog_rate_us_btn:
            onRateUsClicked();
            break;
        case R.id.dialog_rate_us_feedback_btn:
            onFeedbackClicked();
            break;
        }
    }

    private void onRateUsClicked() {
        Track.trackScreen(getActivity().getBaseContext(), "rate");
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "rate", null);

        // The rating intent comes from the application class, so the target store page is decided
        // there.
        Intent rateIntent = ((WeeksApp) getActivity().getApplication()).rateAppIntent();

        startActivity(rateIntent);
    }

    private void onFeedbackClicked() {
        Track.trackScreen(getActivity().getBaseContext(), "rate-feedback");
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "rate-feedback", null);

        // Opens the in-app feedback screen as a separate activity on top of the current one.
        Intent feedbackIntent = new Intent(getActivity(), AppboyFeedbackActivity.class);
        startActivity(feedbackIntent);
    }
}
