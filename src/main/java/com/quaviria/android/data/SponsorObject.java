package com.quaviria.android.data;

/**
 * Holds one sponsor entry tied to a theme id. Every field can be changed through its setter and
 * nothing is validated, so any String field may be null.
 */
public class SponsorObject
{
	private String mObjectId;
	private String mThemeId;
	private String mOnePager;
	private String mSponsorsImageFile;
	private String mSponsorsLogo;
	private String mSponsorsName;
	/**
	 * Stored as given. This class enforces no range on the priority and does no ordering by it.
	 */
	private int mSponsorsPriority;
	private String mSponsorsUrl;
	
	/**
	 * Arguments are stored in declaration order without checks. Seven of the eight share the
	 * String type, so two swapped arguments at a call site still compile.
	 */
	public SponsorObject(String objectId, String themeId, String onePager, String sponsorsImageFile, String sponsorsLogo, String sponsorsName, int sponsorsPriority, String sponsorsUrl) {
		mObjectId = objectId;
		mThemeId = themeId;
		mOnePager = onePager;
		mSponsorsImageFile = sponsorsImageFile;
		mSponsorsLogo = sponsorsLogo;
		mSponsorsName = sponsorsName;
		mSponsorsPriority = sponsorsPriority;
		mSponsorsUrl = sponsorsUrl;
	}

	/**
	 * @return the mObjectId
	 */
	public String getObjectId() {
		return mObjectId;
	}

	/**
	 * @param mObjectId the mObjectId to set
	 */
	public void setObjectId(String mObjectId) {
		this.mObjectId = mObjectId;
	}

	/**
	 * @return the mThemeId
	 */
	public String getThemeId() {
		return mThemeId;
	}

	/**
	 * @param mThemeId the mThemeId to set
	 */
	public void setThemeId(String mThemeId) {
		this.mThemeId = mThemeId;
	}

	/**
	 * @return the mOnePager
	 */
	public String getOnePager() {
		return mOnePager;
	}

	/**
	 * @param mOnePager the mOnePager to set
	 */
	public void setOnePager(String mOnePager) {
		this.mOnePager = mOnePager;
	}

	/**
	 * @return the mSponsorsImageFile
	 */
	public String getSponsorsImageFile() {
		return mSponsorsImageFile;
	}

	/**
	 * @param mSponsorsImageFile the mSponsorsImageFile to set
	 */
	public void setSponsorsImageFile(String mSponsorsImageFile) {
		this.mSponsorsImageFile = mSponsorsImageFile;
	}

	/**
	 * @return the mSponsorsLogo
	 */
	public String getSponsorsLogo() {
		return mSponsorsLogo;
	}

	/**
	 * @param mSponsorsLogo the mSponsorsLogo to set
	 */
	public void setSponsorsLogo(String mSponsorsLogo) {
		this.mSponsorsLogo = mSponsorsLogo;
	}

	/**
	 * @return the mSponsorsName
	 */
	public String getSponsorsName() {
		return mSponsorsName;
	}

	/**
	 * @param mSponsorsName the mSponsorsName to set
	 */
	public void setSponsorsName(String mSponsorsName) {
		this.mSponsorsName = mSponsorsName;
	}

	/**
	 * @return the mSponsorsPriority
	 */
	public int getSponsorsPriority() {
		return mSponsorsPriority;
	}

	/**
	 * @param mSponsorsPriority the mSponsorsPriority to set
	 */
	public void setSponsorsPriority(int mSponsorsPriority) {
		this.mSponsorsPriority = mSponsorsPriority;
	}

	/**
	 * @return the mSponsorsUrl
	 */
	public String getSponsorsUrl() {
		return mSponsorsUrl;
	}

	/**
	 * @param mSponsorsUrl the mSponsorsUrl to set
	 */
	public void setSponsorsUrl(String mSponsorsUrl) {
		this.mSponsorsUrl = mSponsorsUrl;
	}
}
