/*
 * Read-only model of one week's content entry: it has no setters, its getters turn a null title,
 * content, image or category label into an empty string, and the raw category text is mapped to
 * WeekInfoCategoryEnum.
 */
package com.quaviria.android.data;

import android.text.TextUtils;

public class WeekInfoObject {

	private long id;
	private int brand_id;
	private int week;
	private String category;
	private String category_verbose;
	private String title;
	private String content;
	private String image;
	private String postal_code;

	public long getId() {
		return id;
	}

	public WeekInfoCategoryEnum getCategory() {
		// Returns null when category is null, empty or contained in no enum id.
		return WeekInfoCategoryEnum.getFromStr(category);
	}

	public String getCategoryTitle() {
		return (category_verbose != null) ? category_verbose : "";
	}

	public String getContent() {
		return (content != null) ? content : "";
	}

	public String getImage() {
        return (image != null) ? image : "";
	}

	public String getTitle() {
		return (title != null) ? title : "";
	}

	public int getWeek() {
		return week;
	}

	public int getBrand_id() {
		return brand_id;
	}

    /**
     * Unlike the other string getters, this one passes null through.
     */
    public String getPostal_code() {
        return postal_code;
    }

    public enum WeekInfoCategoryEnum {
		WEEKLY_GUIDE("weekly-guide"),
		BLOG("blog"),
		EXPERT_BLOG("expert-blog"),
        PARTNER_BLOG("partner-blog");
		private String mId;

		// matches the first category whose id contains the given text
		public static WeekInfoCategoryEnum getFromStr(String categoryName) {
			// The given text only has to be a substring of an id, so "blog" gives BLOG, "guide"
			// gives WEEKLY_GUIDE, and "e", found in "weekly-guide" first, also gives WEEKLY_GUIDE.
			WeekInfoCategoryEnum ans = null;
			if(!TextUtils.isEmpty(categoryName)) {
				if(WEEKLY_GUIDE.mId.contains(categoryName)) {
					ans = WEEKLY_GUIDE;
				} else if (BLOG.mId.contains(categoryName)) {
					ans = BLOG;
				} else if (EXPERT_BLOG.mId.contains(categoryName)) {
					ans = EXPERT_BLOG;
				} else if (PARTNER_BLOG.mId.contains(categoryName)) {
                    ans = PARTNER_BLOG;
                }
            }
			return ans;
		}

		private WeekInfoCategoryEnum(String id) {
			mId = id;
		}
	}
}
