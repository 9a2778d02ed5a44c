package com.quaviria.android.network.response;

import com.quaviria.android.data.entity.SlangTerm;

import java.util.List;

/**
 * The slang_terms reply: a status code, a message and the terms in server order.
 */
public class GetMomSlangRespone {

	private int mCode;
	private String mMessage;
	private List<SlangTerm> mTerms;

	public GetMomSlangRespone(int code, String message, List<SlangTerm> terms) {
		mCode = code;
		mMessage = message;
		mTerms = terms;
	}

	public List<SlangTerm> getTerms() {
		return mTerms;
	}
}
