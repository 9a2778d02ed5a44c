/*
 * Shows the terms in a WebView inside a dialog. The address comes from the app's content provider
 * and falls back to a bundled HTML asset. A close button dismisses the dialog.
 */
package com.quaviria.android.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.quaviria.android.R;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;

public class TermsDialog extends BaseDialog {

    private View mView;

    public static TermsDialog getInstance() {
        TermsDialog dialog = new TermsDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog machinery attaches the view returned from
        // onCreateView itself.
        mView = inflater.inflate(R.layout.dialog_terms_tablet, container, false);

        // Reads the "terms" value from the App content URI with no selection. A null result,
        // whether no row or no value, falls back to the local asset page.
        String termsUri = DBHelper.getStringFromDB(getActivity().getContentResolver(), Contract.App.CONTENT_URI, "terms", null,
                null, null);
        if (termsUri == null) {
            termsUri = "file:///android_asset/terms.html";
        }
        WebView wv = (WebView) mView.findViewById(R.id.terms_wv);
        wv.loadUrl(termsUri);

        ((Button) mView.findViewById(R.id.terms_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return mView;
    }

}
