/*
 * Holds a user's profile, membership and date values in plain fields, with MemberShipType mapping
 * between the enum, numeric codes 1 to 3 and the strings "Free", "Unlimited" and "Video-Pack". The
 * three private constants are the one source of those strings, used by both fromStringToMembership
 * and stringValueOf, so converting an enum value to text and back gives the same value. Only the
 * geo point is derived: it is stored as text built from two doubles.
 */
package com.quaviria.android.data;

public class UserObject {

    /**
     * Matching is case-sensitive: only these exact strings parse to their enum values.
     */
    private static final String FREE = "Free";
    private static final String UNLIMITED = "Unlimited";
    private static final String VIDEO_PACK = "Video-Pack";

    private String mName;
    private String mEmail;
    private long mDueDate;
    private String mDeviceID;
    private long mCreatedDate;
    private MemberShipType mMembershipType;
    private long mEndDate;
    private long mQuestionDate;
    private int mQuestionWeek;
    private int mPlan;
    /**
     * Stays null until setGeoPoint is called; no setter takes a string.
     */
    private String mGeoPoint;
    private boolean mFBConnected;
    private String mTheme;
    private String mPremium;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public long getDueDate() {
        return mDueDate;
    }

    public void setDueDate(long mDueDate) {
        this.mDueDate = mDueDate;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public boolean isFBConnected() {
        return mFBConnected;
    }

    public void setFBConnected(boolean mFBConnected) {
        this.mFBConnected = mFBConnected;
    }

    public long getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(long mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public MemberShipType getMembershipType() {
        return mMembershipType;
    }

    public void setMembershipType(MemberShipType mMembershipType) {
        this.mMembershipType = mMembershipType;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public void setEndDate(long mEndDate) {
        this.mEndDate = mEndDate;
    }

    public long getQuestionDate() {
        return mQuestionDate;
    }

    public void setQuestionDate(long mQuestionDate) {
        this.mQuestionDate = mQuestionDate;
    }

    public int getQuestionWeek() {
        return mQuestionWeek;
    }

    public void setQuestionWeek(int mQuestionWeek) {
        this.mQuestionWeek = mQuestionWeek;
    }

    public int getPlan() {
        return mPlan;
    }

    public void setPlan(int mPlan) {
        this.mPlan = mPlan;
    }

    public String getGeoPoint() {
        return mGeoPoint;
    }

    /**
     * Joins the two numbers with a comma and no space, so setGeoPoint(51.5, -0.12) stores
     * "51.5,-0.12".
     */
    public void setGeoPoint(double lat, double lon) {
        this.mGeoPoint = lat + "," + lon;
    }

    /**
     * Returns true whatever the stored fields hold.
     */
    public boolean isLocationAllowed() {
        return true;
    }

    public String getTheme() {
        return mTheme;
    }

    public void setTheme(String mTheme) {
        this.mTheme = mTheme;
    }

    public String getPremium() {
        return mPremium;
    }

    public void setPremium(String mPremium) {
        this.mPremium = mPremium;
    }

    public enum MemberShipType {
        FREE(1),
        UNLIMITED(2),
        VIDEO_PACK(3);

        /**
         * Codes are FREE 1, UNLIMITED 2 and VIDEO_PACK 3, returned unchanged by getCode.
         */
        int mCode;

        private MemberShipType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Compares with equals in declaration order; any string that matches none, such as "free"
         * in lower case, falls back to FREE.
         */
        public static MemberShipType fromStringToMembership(String membershipType) {
            return membershipType.equals(UserObject.FREE) ? MemberShipType.FREE :
                    membershipType.equals(UserObject.UNLIMITED) ? MemberShipType.UNLIMITED :
                            membershipType.equals(UserObject.VIDEO_PACK) ? MemberShipType.VIDEO_PACK : MemberShipType.FREE;
        }

        public static String stringValueOf(MemberShipType membershipType) {
            String ans = "";
            // Each of the three enum values has a case, so the empty initial value is overwritten
            // for every one of them.
            switch (membershipType) {
                case FREE:
                    ans = UserObject.FREE;
                    break;
                case UNLIMITED:
                    ans = UserObject.UNLIMITED;
                    break;
                case VIDEO_PACK:
                    ans = UserObject.VIDEO_PACK;
                    break;
            }
            return ans;
        }
    }
}
