/*
 * Holds one member's record: start and end dates, a question date and a question week, a plan
 * number and an email. Each has a getter and a setter. The fields are package-private, so classes
 * in this package can also read and write them directly, bypassing the accessors.
 */
package com.quaviria.android.data;

public class MemberObject {

	long mStartDate;
	long mEndDate;
	long mQuestionDate;
	int mQuestionWeek;
	int mPlan;
	String mEmail;
	
	/**
	 * QuestionDate and QuestionWeek have no m prefix but still fill mQuestionDate and
	 * mQuestionWeek. The order of the assignments does not matter.
	 */
	public MemberObject(final long mStartDate, final long mEndDate, final long QuestionDate, final int QuestionWeek, final int mPlan, final String mEmail) {
		super();
		this.mStartDate = mStartDate;
		this.mEndDate = mEndDate;
		this.mPlan = mPlan;
		this.mEmail = mEmail;
		mQuestionDate = QuestionDate;
		mQuestionWeek = QuestionWeek;
	}

	public long getStartDate() {
		return mStartDate;
	}

	public void setStartDate(final long startDate) {
		this.mStartDate = startDate;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(final long endDate) {
		this.mEndDate = endDate;
	}

	/**
	 * Unlike the other accessors, these two keep the m in their names.
	 */
	public int getmPlan() {
		return mPlan;
	}

	public void setmPlan(final int plan) {
		this.mPlan = plan;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(final String email) {
		this.mEmail = email;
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

	public void setQuestionWeek(final int mQuestionWeek) {
		this.mQuestionWeek = mQuestionWeek;
	}

	
}
