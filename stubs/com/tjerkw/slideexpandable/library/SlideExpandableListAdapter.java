// Stand-in for the slide-expandable list library (com.tjerkw.slideexpandable), which is not
// served here: finds a row's toggle and expandable views by id. See
// AbstractSlideExpandableListAdapter.
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	private final int toggleButtonId;
	private final int expandableViewId;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		return parent.findViewById(toggleButtonId);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandableViewId);
	}
}
