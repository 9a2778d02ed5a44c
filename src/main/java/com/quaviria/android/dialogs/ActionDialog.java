/*
 * Shows a no-title, non-cancelable dialog that offers the camera or the gallery and reports the
 * choice through OnActionListener. newInstance hands back one shared instance while it exists,
 * giving it the latest listener. onDestroy releases that instance. Pressing back reports onCancel;
 * each button reports its own action, then the dialog dismisses.
 */
package com.quaviria.android.dialogs;

import android.app.Activity;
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
     * Shared instance. While it is set, newInstance returns it instead of creating a new dialog.
     */
    private static ActionDialog sActionDialog;

    public static ActionDialog newInstance(OnActionListener callBack) {
        if (sActionDialog == null) {
            sActionDialog = new ActionDialog();
        }
        sActionDialog.setCancelable(false);
        sActionDialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        // Overwritten on every call, so on reuse only the most recent caller's listener receives
        // events.
        sActionDialog.mCallBack = callBack;
        return sActionDialog;
    }
	


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A dialog restored by the FragmentManager was not made by newInstance; its host is the
		// listener.
		if (mCallBack == null && activity instanceof OnActionListener) {
			mCallBack = (OnActionListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_camera_action, null);
		// Returning true consumes every key, including the back key's ACTION_DOWN. Back therefore
		// acts only on release.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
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
		// The callback is read from this instance.
		switch (view.getId()) {
		case R.id.camera_button:
			if (mCallBack != null) {
				mCallBack.onCameraAction();
			}
			break;
		case R.id.gallery_button:
			if (mCallBack != null) {
				mCallBack.onGalleryAction();
			}
			break;
		}
		// Runs after any click, even for a view id matched by neither case.
		dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static field only when it still refers to this instance, so a newer shared
		// dialog is left in place.
		if (sActionDialog == this) {
			sActionDialog = null;
		}
	}

}
