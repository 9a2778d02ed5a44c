// Stand-in for the slide-expandable list library (com.tjerkw.slideexpandable), which is not
// served here. A small working replacement written from the app's callers: it wraps a ListAdapter
// and, when a row's toggle view is tapped, shows or hides that row's expandable view. One row is
// open at a time; opening another closes the last one. No slide animation.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

	/** Told when a row opens (expanded true) or closes (false). */
	public interface OnItemExpandedListener {
		void itemChanged(int position, boolean expanded);
	}

	protected final ListAdapter wrapped;
	private OnItemExpandedListener listener;
	private int lastOpenPosition = -1;
	private View lastOpenView;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/** The view in a row that opens and closes it when tapped. */
	public abstract View getExpandToggleButton(View parent);

	/** The view in a row that is shown while the row is open. */
	public abstract View getExpandableView(View parent);

	public void setOnItemExpandedListener(OnItemExpandedListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes the open row, if any. Returns true when a row was open.
	 */
	public boolean collapseLastOpen() {
		if (lastOpenPosition == -1) {
			return false;
		}
		int position = lastOpenPosition;
		if (lastOpenView != null) {
			lastOpenView.setVisibility(View.GONE);
		}
		lastOpenView = null;
		lastOpenPosition = -1;
		if (listener != null) {
			listener.itemChanged(position, false);
		}
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View target = getExpandableView(row);
		View toggle = getExpandToggleButton(row);
		if (target == lastOpenView && position != lastOpenPosition) {
			// the open row's view was recycled for another position
			lastOpenView = null;
		}
		if (position == lastOpenPosition) {
			lastOpenView = target;
			target.setVisibility(View.VISIBLE);
		} else {
			target.setVisibility(View.GONE);
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == lastOpenPosition) {
					collapseLastOpen();
				} else {
					collapseLastOpen();
					lastOpenPosition = position;
					lastOpenView = target;
					target.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.itemChanged(position, true);
					}
				}
			}
		});
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
