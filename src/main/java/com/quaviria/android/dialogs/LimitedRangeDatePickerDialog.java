/*
 * Keeps a date picker dialog's selection between a minimum and a maximum date. On Honeycomb and
 * later, the constructor moves the initial date into range and sets the limits on the DatePicker.
 * On older versions, onDateChanged clamps each change by re-initialising the picker. The maximum
 * is pushed to the end of its day, so any date on that day counts as in range.
 */
package com.quaviria.android.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Extends {@link android.app.DatePickerDialog} to allow it to enforce minimum and maximum limits
 * on the dates that may chosen from the dialog.
 */
public class LimitedRangeDatePickerDialog extends DatePickerDialog {

	private DateFormat mTitleDateFormat;
	private final Calendar mMinDate = Calendar.getInstance();
	private final Calendar mMaxDate;

	@SuppressLint("NewApi")
	public LimitedRangeDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
										int dayOfMonth, long minDate, long maxDate) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		// Full date format for the title, which setDate updates whenever it moves the picker.
		this.mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
		this.mMinDate.setTimeInMillis(minDate);
		this.mMaxDate = Calendar.getInstance();
		this.mMaxDate.setTimeInMillis(maxDate);
		// For example, a maxDate at 10:00 becomes 23:59:59.999 that day, so buildCalendar's
		// midnight for that day is not after it.
		this.mMaxDate.set(Calendar.HOUR_OF_DAY, 23);
		this.mMaxDate.set(Calendar.MINUTE, 59);
		this.mMaxDate.set(Calendar.SECOND, 59);
		this.mMaxDate.set(Calendar.MILLISECOND, 999);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DatePicker datePicker = getDatePicker();
			Calendar currentlySetDate = buildCalendar(datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth());

			// The initial date is clamped before the limits are set.
			if (currentlySetDate.before(this.mMinDate)) {
				setDate(datePicker, mMinDate);
			}
			else if (currentlySetDate.after(this.mMaxDate)) {
				setDate(datePicker, mMaxDate);
			}

			datePicker.setMaxDate(mMaxDate.getTimeInMillis());
			datePicker.setMinDate(mMinDate.getTimeInMillis());
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Older pickers have no min or max, so each change is clamped by hand. In-range dates are
		// re-applied too, which refreshes the title.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Calendar newDate = buildCalendar(year, month, day);
			if (newDate.after(this.mMaxDate)) {
				setDate(view, mMaxDate);
			}
			else if (newDate.before(this.mMinDate)) {
				setDate(view, mMinDate);
			}
			else {
				setDate(view, buildCalendar(year, month, day));
			}
		}
		else {
			super.onDateChanged(view, year, month, day);
		}
	}

	/**
	 * Set the date without firing the callback to {@link DatePickerDialog.OnDateSetListener}.
	 */
	private void setDate(DatePicker view, Calendar date) {
		// init registers this dialog as the change listener again, so later changes still come
		// back through onDateChanged.
		view.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), this);
		this.setTitle(this.mTitleDateFormat.format(date.getTime()));
	}

	private Calendar buildCalendar(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the calendar is midnight of the given date and
		// comparisons work by whole days.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}
}
