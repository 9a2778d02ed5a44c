package com.quaviria.android.ui.icsspinner;

import android.view.View;
import android.widget.Adapter;

/**
 * The adapter view handed to selection listeners of an IcsSpinner.
 */
public interface IcsAdapterView<T extends Adapter> {

	T getAdapter();

	interface OnItemSelectedListener {
		void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(IcsAdapterView<?> parent);
	}
}
