package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;

public class ActionDialog extends BaseDialog implements View.OnClickListener {

	public static interface OnActionListener {
        void onCancel();

        void onCameraAction();

        void onGalleryAction();
	}

	private OnActionListener mCallBack;
    /**
     * There is one shared instance. Each newInstance call reuses it and replaces the callback, so
     * only the last caller's listener is called.
     */
    private static ActionDialog sActionDialog;

    public static ActionDialog newInstance(OnActionListener callBack) {
        if (sActionDialog == null) {
            sActionDialog = new ActionDialog();
        }
        // The dialog is not cancelable, so Back reaches only the key listener below.
        sActionDialog.setCancelable(false);
        sActionDialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        sActionDialog.mCallBack = callBack;
        return sActionDialog;
    }
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_camera_action, null);
		// The listener returns true for every key, so all keys are consumed. Only Back reports
		// onCancel and then dismisses.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mCallBack != null) {
						mCallBack.onCancel();
					}
					dismiss();
				}
				return true;
			}
		});
		view.findViewById(R.id.camera_button).setOnClickListener(this);
		view.findViewById(R.id.gallery_button).setOnClickListener(this);
		return view;
	}



	@Override
	public void onClick(View view) {
		// The callback is read through the shared instance. That is the same object as this only
		// when the dialog was made by newInstance.
		switch (view.getId()) {
		case R.id.camera_button:
			if (sActionDialog.mCallBack != null) {
				sActionDialog.mCallBack.onCameraAction();
			}
			break;
		case R.id.gallery_button:
			if (sActionDialog.mCallBack != null) {
				sActionDialog.mCallBack.onGalleryAction();
			}
			break;
		}
		dismiss();
	}

}
