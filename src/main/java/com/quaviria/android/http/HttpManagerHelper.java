package com.quaviria.android.http;

import android.content.Context;

import com.quaviria.android.R;
import com.quaviria.android.http.HttpManager.HttpApiType;
import com.quaviria.android.http.HttpManager.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the form parameters and backend URL for each API call, then starts an asynchronous POST.
 */
public class HttpManagerHelper {
	
	/**
	 * Send a request to make a new ticket for this user
	 * @param ctx The application context
	 * @param email The email address to send the ticket to
	 * @param question The question or subject
	 * @param currentWeek The current pregnancy week
	 * @param name The users chosen screename
	 * @param country The users country
	 * @param handler A response handler to send the response to
	 */
	public static void sendNewTicketRequest(Context ctx, String email, String question, int currentWeek, 
			String name, String country, String appID,IHttpResponseHandler handler){
		// Define parameters
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("email", email));
		parameters.add(new BasicNameValuePair("question", question));
		// The week is sent as its decimal text, e.g. 12 becomes "12".
		parameters.add(new BasicNameValuePair("weekNumber", ""+currentWeek));
		parameters.add(new BasicNameValuePair("platform", "Android"));
		parameters.add(new BasicNameValuePair("country", country));
		parameters.add(new BasicNameValuePair("name", name));
		parameters.add(new BasicNameValuePair("appID",appID));
		
		// The URL must match the HttpApiType passed below, because the same type selects the JSON
		// parsing of the reply.
		String url = getUrl(ctx, HttpApiType.NewTicket);
		
		// send the request
		new HttpManager(handler, HttpMethod.POST, parameters, HttpApiType.NewTicket).execute(url);
	}
	
	/**
	 * Send a request to validate the users email
	 * @param ctx The application context
	 * @param email The email to validate 
	 * @param code The pass-phrase associated with this email
	 * @param handler
	 */
	public static void sendValidateEmailRequest(Context ctx, String email, String code, IHttpResponseHandler handler){
		// Define parameters
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("email", email));
		parameters.add(new BasicNameValuePair("code", code));
		
		String url = getUrl(ctx, HttpApiType.ValidateEmail);
		
		// send the request
		new HttpManager(handler, HttpMethod.POST, parameters, HttpApiType.ValidateEmail).execute(url);
	}
	
	/**
	 * 
	 * @param ctx The application context
	 * @param api The desired api
	 * @return A string url
	 */
	private static String getUrl(Context ctx, HttpApiType api){
		// The path is appended by plain concatenation with no separator added, so the two string
		// resources must join into a valid URL on their own.
		String ans =  ctx.getString(R.string.backend);
		
		// NoApi has no case here, so it gets the bare backend URL.
		switch(api){
		case NewTicket:
			ans += ctx.getString(R.string.api_new_ticket);
			break;
		case ValidateEmail:
			ans += ctx.getString(R.string.api_validate_email);
			break;
		}
		
		return ans;
	}
}
