package com.quaviria.android.data;

import com.quaviria.android.interfaces.IClassListItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <strong>ClassObject</strong> contains information about a class.
 */
public class ClassObject implements IClassListItem, Comparable<ClassObject> {
	/** The class's ID. */
	private String mClassId;
	
	/** The class's name. */
	private String mDisplayName;
	
	/** The URL for class discussion. */
	private String mDiscussionURL;

	/** The URL for the class stream. */
	private String mWebStreamURL;
	
	/** The URL for the class VOD. */
	private String mVodURL;
	
	/** The language of the class. */
	private String mClassLanguage;
	
	/** The date of the class. */
	private Date mDate;						
			
	/** The end date of the class. */		
	private Date mEndDate;					
	
	/** URL of the image that represents the class */
	private String mImageUrl;
	
	/** The full description of the class. */
	private String mFullDescription;
	
	/** The description of the class. */
	private String mDescription;
	
	/** The preview URL of the class. */
	private String mPreviewUrl;
	
	/** The date of the last change that was done to the class. */
	private Date mModified;
		
	/** The name of the related chapter in the bundle*/
	private String mChapterName;
		
	/** The order of the class in its bundle*/
	private int mChapterIndex;
	
	/** Identifies the in app purchase capabilities of this class */
	private IAPObject mIAPObject;
	
	/** Bundle ID that the class is assigned to */
	private String mBundleID;
	
	/** Duration of the class video */
	private String mDuration;
	
	/** The format of the dates */
	private DateFormat mLongDateFormat;
	/**
	 * SimpleDateFormat is not thread-safe, so one instance should not format from several threads
	 * at once.
	 */
	private DateFormat mShortDateFormat;
	
	/**
	 * Creates a ClassObject.
	 * 
	 * @param id The ID of the class.
	 * @param name The name of the class.
	 * @param discussionURL The URL for discussions.
	 * @param webStreamURL The URL of the stream.
	 * @param vodURL The URL of the VOD.
	 * @param classLanguage The language of the class.
	 * @param date The date of the class.
	 * @param endDate The end date of the class.
	 * @param imageUrl The URL of the class's image.
	 * @param fullDescription The full description of the class.
	 * @param description The short description of the class.
	 * @param previewUrl The URL of the class's preview video.
	 * @param modified The date that this class was changed.
	 */
	public ClassObject(String id, String name, String discussionURL, String webStreamURL, String vodURL, String classLanguage, Date date, Date endDate,String imageUrl, String fullDescription,String description, String previewUrl, Date modified,String chapterName,String bundleID,int chapterPosition,IAPObject iapObject, String duration) {
		// Null full description, short description and chapter name become empty strings. Every
		// other argument is stored as given, null included.
		mClassId = id;
		mDisplayName = name;
		mDiscussionURL = discussionURL;
		mWebStreamURL = webStreamURL;
		mVodURL = vodURL;
		mClassLanguage = classLanguage;
		mDate = date;
		// Both formatters capture the default locale at construction. Month and weekday names
		// follow that locale, not one set later.
		mLongDateFormat = new SimpleDateFormat("d MMM yy, h:mm a, EEEE",Locale.getDefault());
		mShortDateFormat = new SimpleDateFormat("d MMM yy",Locale.getDefault());
		mEndDate = endDate;
		mImageUrl = imageUrl;
		mFullDescription = (fullDescription == null) ? "" : fullDescription;
		mDescription = (description == null) ? "" : description;
		mPreviewUrl = previewUrl;
		mModified = modified;
		mChapterIndex = chapterPosition;
		mChapterName = (chapterName == null) ? "" : chapterName;
		mIAPObject = iapObject;
		mBundleID = bundleID;
		mDuration = duration;
	}
	
	/**
	 * Compares this class with another for sorting purposes.
	 */
	@Override
	public int compareTo(ClassObject classObject) {
		// Sorts ascending by chapter index. For indexes 2 and 5 the result is -3, so this class
		// comes first.
		return this.getChapterIndex() - classObject.getChapterIndex();
	}
	
	/**
	 * Returns what type of class this is: present, past, or future.
	 * 
	 * @return The class type.
	 */
	@Override
	public ClassListItemType getType() {
		// A null start counts as 0 ms, the epoch; a class with no end date ends when it starts, so
		// it is past once its start has passed and future while its start lies ahead.
		long nowMs = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
		long startMS = (mDate == null) ? 0 : mDate.getTime();
		long endMS = (mEndDate == null) ? startMS : mEndDate.getTime();
		  
		// The end is checked before the start, so a class whose end has passed is past even if its
		// start lies ahead. With now at 1000 ms, start 1500 and end 500, the result is CLASS_PAST.
		if (endMS < nowMs) {
			return ClassListItemType.CLASS_PAST;
		} else if (startMS > nowMs) {
			return ClassListItemType.CLASS_FUTURE;
		} else {
			// Reached when start <= now <= end, boundary moments included. A null start with a
			// future end also lands here.
			return ClassListItemType.CLASS_NOW;
		}		
	}
	
	/**
	 * Returns the long date string that we display in the class description
	 * fragment. The long date string is in the format "d MMM yy, h:mm a, EEEE".
	 * 
	 * @return The long date string.
	 */
	public String getDateLongStr() {
		// Like the short form, a null date yields an empty string.
		if (mDate == null) {
			return "";
		}
		return mLongDateFormat.format(mDate);
	}
	
	/**
	 * Returns the short date string that we display in the class list
	 * fragment. The short date format is "d MMM yy".
	 * 
	 * @return The short date string, or an empty string if there is no date.
	 */
	public String getDateShortStr() {
		if (mShortDateFormat != null && mDate != null) {
			return mShortDateFormat.format(mDate);
		}
		
		return "";
	}

	/**
	 * Returns the display name of the class.
	 * 
	 * @return The class's name.
	 */
	public String getDisplayName() {
		  return mDisplayName;
	}

	/**
	 * Sets the display name of the class.
	 * 
	 * @param name The class's name. 
	 */
	public void setDisplayName(String name) {
		  mDisplayName = name;
	}

	/**
	 * Returns the URL for the discussion for this class.
	 * 
	 * @return The discussion URL.
	 */
	public String getDiscussionURL() {
	  return mDiscussionURL;
	}

	/**
	 * Sets the discussion URL for this class.
	 * 
	 * @param discussionURL The discussion URL.
	 */
	public void setDiscussionURL(String discussionURL) {
	  mDiscussionURL = discussionURL;
	}

	/**
	 * Returns the web stream URL for this class.
	 * 
	 * @return The web stream URL.
	 */
	public String getWebStreamURL() {
	  return mWebStreamURL;
	}

	/**
	 * Sets the web stream URL for this class.
	 * 
	 * @param webStreamURL The web stream URL.
	 */
	public void setWebStreamURL(String webStreamURL) {
	  mWebStreamURL = webStreamURL;
	}

	/**
	 * Returns the VOD URL for this class.
	 * 
	 * @return The VOD URL.
	 */
	public String getVodURL() {
	  return mVodURL;
	}

	/**
	 * Sets the VOD URL for this class.
	 * 
	 * @param vodURL The VOD URL.
	 */
	public void setVodURL(String vodURL) {
	  mVodURL = vodURL;
	}

	/**
	 * Returns the langauge of the class.
	 * 
	 * @return The class's language.
	 */
	public String getClassLanguage() {
	  return mClassLanguage;
	}

	/**
	 * Sets the language for this class.
	 * 
	 * @param classLanguage A string-representation of the language.
	 */
	public void setClassLanguage(String classLanguage) {
	  mClassLanguage = classLanguage;
	}

	/**
	 * Returns the date of this class.
	 * 
	 * @return The date object for this class.
	 */
	public Date getDate() {
	  return mDate;
	}

	/**
	 * Sets the date for this class.
	 * 
	 * @param date The date.
	 */
	public void setDate(Date date) {
	  // Changing the start or end date can change the category getType reports.
	  mDate = date;
	}

	/**
	 * Returns the unique class ID.
	 * 
	 * @return The class ID.
	 */
	public String getClassId() {
		return mClassId;
	}
	
	/**
	 * Sets the class's unique ID.
	 * 
	 * @param classId The class ID.
	 */
	public void setClassId(String classId) {
		mClassId = classId;
	}
	
	/**
	 * Returns the preview URL for this class.
	 * 
	 * @return The preview URL.
	 */
	public String getPreviewUrl() {
		return mPreviewUrl;
	}
	
	/**
	 * Sets the preview URL for this class.
	 * 
	 * @param previewUrl The preview URL for this class.
	 */
	public void setPreviewUrl(String previewUrl) {
		mPreviewUrl = previewUrl;
	}

	/**
	 * Returns the end date of the class.
	 * 
	 * @return The end date.
	 */
	public Date getEndDate() {
		return mEndDate;
	}

	/**
	 * Sets the end date for the class.
	 * 
	 * @param endDate The end date.
	 */
	public void setEndDate(Date endDate) {
		mEndDate = endDate;
	}

	/**
	 * Returns the image URL for this class.
	 * 
	 * @return The image URL.
	 */
	public String getImageUrl() {
		return mImageUrl;
	}

	/**
	 * Sets the image URL for this class.
	 * 
	 * @param imageUrl The URL of the class's image.
	 */
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	/**
	 * Returns the full description of the class that we show in Class Description.
	 * 
	 * @return The full description.
	 */
	public String getFullDescription() {
		return mFullDescription;
	}

	/**
	 * Sets the full description of the class.
	 * 
	 * @param fullDescription The full description to display in Class Description.
	 */
	public void setFullDescription(String fullDescription) {
		// Unlike the constructor, this does not turn null into an empty string, so
		// getFullDescription can return null after this call.
		mFullDescription = fullDescription;
	}

	/**
	 * Returns the short description of this class, to 
	 * display on each Class row in Class List or under images.
	 * @return The short description, or an empty string if there is none.
	 */
	public String getDescription() {
		// The setter accepts null, so the check is repeated here to keep returning an empty string
		// rather than null.
		return (mDescription == null) ? "" : mDescription;
	}

	/**
	 * Sets the short description of the class for display in Class List/under images.
	 * 
	 * @param description The description to display.
	 */
	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * Returns the last date that this particular class object was modified.
	 * 
	 * @return The last modified date of this object.
	 */
	public Date getModified() {
		return mModified;
	}
	
	/**
	 * Returns the IAPObject for this class.
	 * 
	 * @return The IAPObject.
	 */
	public IAPObject getIAPObject() {
		return mIAPObject;
	}
	
	/**
	 * Sets the IAPObject for this class.
	 * 
	 * @param iapObject The IAPObject for this class.
	 */
	public void setIAPObject(IAPObject iapObject) {
		mIAPObject = iapObject;
	}
	
	/**
	 * Returns the name of the chapter of this class in bundle.
	 * 
	 * @return The name of the chapter.
	 */
	public String getChapterName() {
		return mChapterName;
	}
	
	/**
	 * Sets the name of the chapter of this class in bundle
	 * 
	 * @param chapterName The name of the chapter.
	 */
	public void setChapterName(String chapterName) {
		// Unlike the constructor, this does not turn null into an empty string, so getChapterName
		// can return null after this call.
		mChapterName = chapterName;
	}  
	
	/**
	 * Returns the order of this class in a bundle.
	 * 
	 * @return The order of the chapter.
	 */
	public int getChapterIndex() {
		return mChapterIndex;
	}

	/**
	 * Sets the order of this class in a bundle
	 * 
	 * @param chapterIndex The order of the chapter.
	 */
	public void setChapterIndex(int chapterIndex) {
		// Changing the index changes where compareTo places this class.
		mChapterIndex = chapterIndex;
	}	
	
	/**
	 * Returns the bundle ID for the class.
	 * 
	 * @return The bundle ID.
	 */
	public String getBundleID() {
		return mBundleID;
	}

	/**
	 * Sets the bundle ID for the class.
	 * 
	 * @param bundleID The bundle ID.
	 */
	public void setBudleID(String bundleID) {
		mBundleID = bundleID;
	}

	/**
	 * Returns the class duration if available; "00:00" if not.
	 * 
	 * @return The class duration.
	 */
	public String getDuration() {
		// The fallback is returned only; the stored field stays null.
		return mDuration != null ? mDuration : "00:00";
	}
	
	/**
	 * Sets the duration of the class
	 * 
	 * @param duration Duration of the class Video
	 */
	public void setDuration(String duration) {
		mDuration = duration;
	}
}
