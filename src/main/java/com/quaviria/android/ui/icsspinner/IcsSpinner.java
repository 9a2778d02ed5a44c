package com.quaviria.android.ui.icsspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.quaviria.android.icsspinner.R;

import java.lang.reflect.Field;

/**
 * A drop-down spinner styled by the theme's weeks40_actionDropDownStyle when the theme sets one,
 * otherwise by the platform spinner style. Selection listeners receive this spinner as their
 * IcsAdapterView.
 */
public class IcsSpinner extends Spinner implements IcsAdapterView<SpinnerAdapter> {

	public IcsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.weeks40_actionDropDownStyle);
	}

	public IcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, themeHas(context, defStyle) ? defStyle : android.R.attr.spinnerStyle);
	}

	private static boolean themeHas(Context context, int attr) {
		return context.getTheme().resolveAttribute(attr, new TypedValue(), true);
	}

	public void setOnItemSelectedListener(final IcsAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(IcsSpinner.this, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(IcsSpinner.this);
			}
		});
	}

	/**
	 * Sets the height of the drop-down list. The platform spinner keeps its list popup private, so
	 * where it cannot be reached the list keeps its own height.
	 */
	public void setDropdownHeight(int height) {
		try {
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);
			Object p = popup.get(this);
			if (p instanceof ListPopupWindow) {
				((ListPopupWindow) p).setHeight(height);
			}
		} catch (Exception e) {
			// the list keeps its own height
		}
	}
}
