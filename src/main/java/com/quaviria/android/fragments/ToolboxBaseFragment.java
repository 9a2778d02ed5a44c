/*
 * Provides click handlers for toolbox entries. Each handler logs a Mixpanel event, then opens a
 * content screen by key through openInContent. Subclasses supply the origin key and the back-stack
 * choice through the two abstract methods, so every handler navigates the same way within a given
 * subclass. The fragment has no data: the loader id is -1, onCreateLoader returns null and
 * populateUIFromData does nothing.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.quaviria.android.utils.Track;

public abstract class ToolboxBaseFragment extends BaseFragment {

	protected void onMyAlbumClicked() {
		
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-myalbum", null);
		
		//open "My Album" content fragment
		openInContent("myalbum", getFromFragmentKey(), this.shouldAddToBackstack());
	}

	protected void onBirthplanClicked() {
		
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-birthplan", null);
		//open birth plan content fragment
		openInContent("birthplan", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	protected void onEmergencyContactClicked() {
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-emergency", null);
		//open emergency contact content fragment
		openInContent("emergency", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	protected void onBabyRegistryClicked() {
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-baby-registry", null);
		//open baby registry content fragment
		openInContent("baby-registry", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	/**
	 * Unlike the other handlers, this one also logs a week-numbered event, passing an extra true
	 * flag.
	 */
	protected void onContractionClicked(){
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-contraction-counter", null);
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "for-me_contraction_counter", "navigate-more", "contraction_", true);
		//open contraction counter fragment
		openInContent("contraction-counter", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	protected void onSlangClicked() {
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-slangin'-out", null);
		
		//open mom slang fragment
		openInContent("mom-slang", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	protected void onCheckListsClicked() {
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "for-me-checklists", null);
		
		//open check lists fragment
		openInContent("check-lists", getFromFragmentKey(), this.shouldAddToBackstack());
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//no data needed
		return null;
	}

	@Override
	protected int getLoaderId() {
		return -1;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		//no need
		
	}

	/**
	 * Passed as the origin argument of every openInContent call in this class.
	 */
	public abstract String getFromFragmentKey();

	/**
	 * Decides for every handler here whether the opened content screen is added to the back stack.
	 */
	public abstract boolean shouldAddToBackstack();

}
