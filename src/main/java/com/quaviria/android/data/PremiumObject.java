/*
 * Holds one premium plan's settings as a mutable value. It stores an identifier and plan name, a
 * numeric plan id and duration, four integer counts and three display flags. The constructor sets
 * all of them together, and getters and setters then read or replace them one at a time. The only
 * logic is getMembershipPlan, which turns the stored numeric plan id into a MemberPlanEnum
 * constant by comparing it with each constant's getID value.
 */
package com.quaviria.android.data;

import com.quaviria.android.billing.BillingHelper.MemberPlanEnum;

/**
 * Object that holds user premium settings
 */
public class PremiumObject
{

    private String mObjectId;
    private String mPlanName;
    /**
     * Numeric plan identifier that getMembershipPlan compares against MemberPlanEnum IDs; a value
     * matching none of them reads back as FREE_USER.
     */
    private int    mPlanId;
    private int    mDuration;
    private int    mVideo40Weeks;
    private int    mVideo3DWeeks;
    private int    mTrimesterVideo;
    private int    mUserBlogs;
    private boolean mDisplayAds;
    private boolean mDisplayVideoAds;
    private boolean mDisplayScreenExit;

    /**
     * Parameters are stored by position with no checks, so nulls and any int values are kept as
     * given. Several adjacent parameters share the type int or boolean, so swapped arguments would
     * still compile; keep the order in step with the field list.
     */
    public PremiumObject(final String objectId, final String planName, final int planId, final int duration, final int video40Weeks,final int video3dWeeks,final int trimesterVideo, final int userBlogs,final boolean displayAds, final boolean displayVideoAds,final  boolean displayScreenExit)
    {
        this.mObjectId        = objectId;
        this.mPlanName        = planName;
        this.mPlanId          = planId;
        this.mDuration        = duration;
        this.mVideo40Weeks    = video40Weeks;
        this.mVideo3DWeeks    = video3dWeeks;
        this.mTrimesterVideo  = trimesterVideo;
        this.mUserBlogs       = userBlogs;
        this.mDisplayAds      = displayAds;
        this.mDisplayVideoAds = displayVideoAds;
        this.mDisplayScreenExit = displayScreenExit;
    }

    public String getObjectId()
    {
        return mObjectId;
    }

    public void setObjectId(String objectId)
    {
        mObjectId = objectId;
    }

    public String getPlanName()
    {
        return mPlanName;
    }

    public void setPlanName(String planName)
    {
        mPlanName = planName;
    }

    public int getPlanId()
    {
        return mPlanId;
    }

    public void setPlanId(int planId)
    {
        mPlanId = planId;
    }

    public int getDuration()
    {
        return mDuration;
    }

    public void setDuration(int duration)
    {
        mDuration = duration;
    }

    public int getVideo40Weeks()
    {
        return mVideo40Weeks;
    }

    public void setVideo40Weeks(int video40Weeks)
    {
        mVideo40Weeks = video40Weeks;
    }

    public int getVideo3DWeeks()
    {
        return mVideo3DWeeks;
    }

    public void setVideo3DWeeks(int video3dWeeks)
    {
        mVideo3DWeeks = video3dWeeks;
    }

    public int getTrimesterVideo()
    {
        return mTrimesterVideo;
    }

    public void setTrimesterVideo(int trimesterVideo)
    {
        this.mTrimesterVideo = trimesterVideo;
    }

    public int getUserBlogs()
    {
        return mUserBlogs;
    }

    public void setUserBlogs(int userBlogs)
    {
        this.mUserBlogs = userBlogs;
    }

    public boolean isDisplayAds()
    {
        return mDisplayAds;
    }

    public void setDisplayAds(boolean displayAds)
    {
        this.mDisplayAds = displayAds;
    }

    public boolean isDisplayVideoAds()
    {
        return mDisplayVideoAds;
    }

    public void setDisplayVideoAds(boolean displayVideoAds)
    {
        this.mDisplayVideoAds = displayVideoAds;
    }

    public boolean isDisplayScreenExit()
    {
        return mDisplayScreenExit;
    }

    public void setDisplayScreenExit(boolean displayScreenExit)
    {
        this.mDisplayScreenExit = displayScreenExit;
    }

    /**
     * Checks FULL_TERM, VIDEO_PACK, FREE_USER and FREE_USER_TEST in that order and returns the
     * first whose getID equals mPlanId, so if two constants shared an ID the earlier one would
     * win.
     */
    public MemberPlanEnum getMembershipPlan()
    {
        // Default for an unrecognised plan id: when mPlanId equals no constant's getID, none of
        // the branches fire and FREE_USER is returned.
        MemberPlanEnum ans = MemberPlanEnum.FREE_USER;
        if(MemberPlanEnum.FULL_TERM.getID() == mPlanId){
            ans = MemberPlanEnum.FULL_TERM;
        }else if(MemberPlanEnum.VIDEO_PACK.getID() == mPlanId){
            ans = MemberPlanEnum.VIDEO_PACK;
        }else if(MemberPlanEnum.FREE_USER.getID() == mPlanId){
            ans = MemberPlanEnum.FREE_USER;
        }else if(MemberPlanEnum.FREE_USER_TEST.getID() == mPlanId){
            ans = MemberPlanEnum.FREE_USER_TEST;
        }
        return ans;
    }
}
