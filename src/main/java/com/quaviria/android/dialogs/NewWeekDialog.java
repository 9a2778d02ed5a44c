/*
 * Announces a new week in a no-title dialog: the title reads the week label plus the week number,
 * the body shows the given text, and the close button dismisses it.
 */
package com.quaviria.android.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.ui.FillButton;
import com.quaviria.android.ui.TextViewHeader;

public class NewWeekDialog extends BaseDialog {
	public static NewWeekDialog newInstance(int week, String text) {
		NewWeekDialog dialog = new NewWeekDialog();
		dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
		Bundle bundle = new Bundle();
		// Stored in the arguments under keys that onCreateView reads back, so a recreated dialog
		// shows the same week and text.
		bundle.putString("txt", text);
		bundle.putInt("week", week);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing "week" reads as 0 and a missing "txt" as null.
		Bundle bundle = getArguments();
		String text = bundle.getString("txt");
		int week = bundle.getInt("week");
		
		View view = inflater.inflate(R.layout.dialog_new_week, container);
		((FillButton) view.findViewById(R.id.dialog_newweek_btn_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((TextViewHeader) view.findViewById(R.id.dialog_newweek_title)).setText(getResources().getString(R.string.dialog_newweek_week) + " " + week);
		((TextView) view.findViewById(R.id.dialog_newweek_content)).setText(text);
		return view;
	}
	
	
}
