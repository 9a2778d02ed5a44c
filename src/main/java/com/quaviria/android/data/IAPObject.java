/*
 * Holds one record's identifier together with four in-app purchase identifiers: a chapter and a
 * bundle identifier, each in a standard and a premium variant. All five are plain mutable strings
 * set by the constructor and changeable through setters. Nothing here validates them or ties them
 * to one another.
 */
package com.quaviria.android.data;

public class IAPObject {

	private String mObjectId;
	private String mClassChapterIAP;
	private String mClassBundleIAP;
	private String mClassChapterPremiumIAP;
	private String mClassBundlePremiumIAP;
	
	/**
	 * Arguments are stored in their declared order without checks, so any of them may be null.
	 */
	public IAPObject(final String mObjectId, final String mClassChapterIAP, final String mClassBundleIAP, 
			final String mClassChapterPremiumIAP, final String mClassBundlePremiumIAP) {
		super();
		this.mObjectId = mObjectId;
		this.mClassChapterIAP = mClassChapterIAP;
		this.mClassBundleIAP = mClassBundleIAP;
		this.mClassChapterPremiumIAP = mClassChapterPremiumIAP;
		this.mClassBundlePremiumIAP = mClassBundlePremiumIAP;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public void setObjectId(final String mObjectId) {
		this.mObjectId = mObjectId;
	}

	public String getClassChapterIAP() {
		return mClassChapterIAP;
	}

	public void setClassChapterIAP(final String mClassChapterIAP) {
		this.mClassChapterIAP = mClassChapterIAP;
	}

	public String getClassBundleIAP() {
		return mClassBundleIAP;
	}

	public void setClassBundleIAP(final String mClassBundleIAP) {
		this.mClassBundleIAP = mClassBundleIAP;
	}

	public String getClassChapterPremiumIAP() {
		return mClassChapterPremiumIAP;
	}

	public void setClassChapterPremiumIAP(final String mClassChapterPremiumIAP) {
		this.mClassChapterPremiumIAP = mClassChapterPremiumIAP;
	}

	public String getClassBundlePremiumIAP() {
		return mClassBundlePremiumIAP;
	}

	public void setClassBundlePremiumIAP(final String mClassBundlePremiumIAP) {
		this.mClassBundlePremiumIAP = mClassBundlePremiumIAP;
	}
	
	
}
