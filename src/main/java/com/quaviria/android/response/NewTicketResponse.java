package com.quaviria.android.response;

/**
 * Gson model of the back end's answer: {"success":bool,"message":str}.
 */
public class NewTicketResponse {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
