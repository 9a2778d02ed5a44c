/*
 * Carries whether a membership purchase went through and which BillingHelper plan it was for;
 * nothing in this class changes either value after the constructor sets it.
 */
package com.quaviria.android.events;

import com.quaviria.android.billing.BillingHelper;

public class MembershipPurchasedEvent {

    BillingHelper.MemberPlanEnum mPlan;
    private boolean mDidPurchased;

    public MembershipPurchasedEvent(boolean didPurchased, BillingHelper.MemberPlanEnum purchasedPlan){
        mDidPurchased = didPurchased;
        mPlan = purchasedPlan;
    }


    /**
     * Whether the user purchased the membership
     */
    public boolean didPurchased(){
        return mDidPurchased;
    }

    public BillingHelper.MemberPlanEnum getPlan(){
        return mPlan;
    }
}
