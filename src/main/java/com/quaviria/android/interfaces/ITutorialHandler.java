package com.quaviria.android.interfaces;

/**
 * This must be implemented by any activity that uses Tutorial
 */
public interface ITutorialHandler {
	
	/**
	 * Called to start the tutorial
	 */
	public void startTutorial();
}
