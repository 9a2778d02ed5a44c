/*
 * Shows the tip for the current day and lets the user share it. onCreate logs the open and sets a
 * placeholder. It then takes the tip from the app if one exists, or else starts a cursor loader on
 * the current-day tip URI. onLoadFinished puts the first row's text into the view. mTip is the
 * state shared by onCreate, the view, the loader and sharing. Sharing builds a send intent with
 * the tip plus fixed install text and, for a branded app type, attaches a logo image.
 */
package com.quaviria.android.dialogs;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;

import java.util.HashMap;

public class DailyTipDialog extends BaseDialog implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface IDailyTipListener {
        void handleCloseDialog();
    }

    /**
     * Starts as the placeholder and is replaced by the app's tip or the loaded tip. Both the
     * content view and the share text read it.
     */
    private String mTip;
    private IDailyTipListener mListener;

    public static DailyTipDialog getInstance(IDailyTipListener listener) {
        DailyTipDialog dialog = new DailyTipDialog();
        dialog.mListener = listener;
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged in onCreate, so the events fire once each time the fragment is created.
        Track.trackScreen(getActivity().getBaseContext(), "tip-of-day");
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_tip", "open-tip", "");
        Track.logAppboyEvent(getActivity().getBaseContext(), "home-tip");

        mTip = getString(R.string.dialog_dailytip_no_tip);
        WeeksApp app = (WeeksApp) (WeeksApp.getContext());
        // The placeholder stays unless the app has a non-blank tip for the current day; without
        // one the loader looks the tip up.
        String tip = app.getDailyTips(DueDateHelper.getCurrentDay(getActivity()));
        if (tip == null || tip.trim().isEmpty()) {
            // onCreateLoader ignores the id and the null args; the id only keys this loader in the
            // fragment's LoaderManager.
            getLoaderManager().initLoader(TipQuery._LOADER_ID, null, this);
        } else {
            mTip = tip;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_dailytip, container);
        TextView contentView = (TextView) v.findViewById(R.id.dialog_dailytip_content);
        // If the loader has not delivered yet, the placeholder is shown here and onLoadFinished
        // overwrites it later.
        if (mTip != null && !mTip.trim().isEmpty()) {
            contentView.setText(mTip);
        }

        v.findViewById(R.id.dialog_dailytip_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button notifies the listener; the share button dismisses without
                // calling it.
                if (mListener != null) {
                    mListener.handleCloseDialog();
                }
                dismiss();
            }
        });

        v.findViewById(R.id.dialog_dailytip_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDailyTip();
                dismiss();
            }
        });

        return v;
    }

    protected void shareDailyTip() {
        Track.trackEventWithWeekNumber(WeeksApp.getContext(), "home_tip", "share", "");
        Track.logAppboyEvent(getActivity().getBaseContext(), "home-tip-share");

        HashMap<String, Object> props = new HashMap<>();
        props.put("tip of the day", mTip);
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "tip-of-day-shared", props);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.dialog_dailytip_share_subject));
        // The shared text is the tip, followed by fixed attribution and install-link lines.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mTip+" \n"+"Shared via My Pregnancy Brightwater"+"\n"+
                "To install My Pregnancy click:\n"+
                "https://goo.gl/2WfCcC");

        WeeksApp app=(WeeksApp)(WeeksApp.getContext());
        // For app type "Branded" (any case), the MIME type becomes image/jpeg and a logo URI is
        // attached, with read permission granted to the receiver. Other types send plain text.
        // getAppType() must not return null.
        if(app.getAppType().equalsIgnoreCase("Branded"))
        {
            sharingIntent.setType("image/jpeg");
            Uri uri = Uri.parse(BrandImageUtils.getExtrnImage("brand_logo_image.png",getActivity()));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.dialog_dailytip_share_intent)));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection is passed; the current-day URI alone decides which tip comes back, and only
        // tip_text is projected.
        CursorLoader cursorLoader = new CursorLoader(getActivity());
        cursorLoader.setUri(Contract.DailyTips.CURRENT_DAY_URI);
        cursorLoader.setProjection(TipQuery.PROJECTION);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        View rootView = getView();
        // A result that arrives with no view is dropped, along with its tracking event.
        if (rootView != null) {
            TextView contentView = (TextView) rootView.findViewById(R.id.dialog_dailytip_content);
            // An empty cursor leaves mTip as it was (the placeholder), and that value is set on
            // the view.
            if (cursor.moveToFirst()) {
                // Only the first row is used.
                mTip = cursor.getString(TipQuery.TIP_TEXT);
            }
            contentView.setText(mTip);

            HashMap<String, Object> props = new HashMap<>();
            props.put("tip of the day", mTip);
            Track.trackMixPanelEvent(getActivity().getBaseContext(), "tip-of-day-clicked", props);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    protected interface TipQuery {
        /**
         * TIP_TEXT is the index of tip_text in PROJECTION, so the two must change together.
         */
        int _LOADER_ID = 0x10;
        String[] PROJECTION = {
                "tip_text"
        };
        int TIP_TEXT = 0;
    }
}
