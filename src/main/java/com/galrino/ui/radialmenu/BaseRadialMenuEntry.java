/*
 * Holds one radial menu entry's color, icon, label and name, set once by the constructor and
 * returned unchanged through the RadialMenuView.IRadialMenuEntry getters.
 */
package com.galrino.ui.radialmenu;

public class BaseRadialMenuEntry implements RadialMenuView.IRadialMenuEntry {

	private int		mColor;
	private int		mIcon;
	private String	mLabel;
	private String	mName;

	/**
	 * Stores each argument as given, with no null or range checks.
	 */
	public BaseRadialMenuEntry(int color, int icon, String label, String name) {
		mColor = color;
		mIcon = icon;
		mLabel = label;
		mName = name;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getIcon() {
		return mIcon;
	}

	@Override
	public int getColor() {
		return mColor;
	}

}
