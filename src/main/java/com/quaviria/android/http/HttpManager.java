package com.quaviria.android.http;

import android.os.AsyncTask;

import com.quaviria.android.data.JsonHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class handles an asynchronous http request to the backend
 * 
 */
public class HttpManager extends AsyncTask<String, String, String> {
	// Members
	private HttpMethod mHttpMethod;
	private IHttpResponseHandler mHandler;
	private List<NameValuePair> mParameters;
	private HttpApiType mApi;
	
	/**
	 * Constructor For GET Requests
	 * @param handler The handler to return the response to
	 * @param method The http method to do the request against
	 */
	public HttpManager(IHttpResponseHandler handler, HttpMethod method, HttpApiType api){
		mHandler = handler;
		mHttpMethod = method;
		mParameters = null;
		mApi = api;
	}
	
	/**
	 * Constructor For POST Requests
	 * @param handler The handler to return the response to
	 * @param method The http method to do the request against
	 * @param parameters The parameters to pass with the request
	 */
	public HttpManager(IHttpResponseHandler handler, HttpMethod method, List<NameValuePair> parameters, HttpApiType api){
		mHandler = handler;
		mHttpMethod = method;
		mParameters = parameters;
		mApi = api;
	}
	
	/**
	 * Run on background thread: do the http request
	 */
	protected String doInBackground(String... uri) {
		// Prepare the connection
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		// Stays null on any exception or non-200 status. onPostExecute reads a null result as
		// failure and calls onError.
		String[] responseString = new String[1];
		
		try {
			
			// Do the request
			switch(mHttpMethod){
			case GET:
				// Only the first URI argument is used. Any extra arguments passed to execute are
				// ignored.
				HttpGet httpGet = new HttpGet(uri[0]);
				response = httpclient.execute(httpGet);
				break;
			case POST:
				HttpPost httpPost = new HttpPost(uri[0]);
				// A POST built with the GET constructor has no parameters, so it is sent without a
				// body.
				if( mParameters != null )
					httpPost.setEntity(new UrlEncodedFormEntity(mParameters, "UTF-8"));
				response = httpclient.execute(httpPost);
				break;
			default:
				throw new Exception("No HTTP method was specified");
			}

			// Verify response
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				//success
			    ByteArrayOutputStream out = new ByteArrayOutputStream();
			    response.getEntity().writeTo(out);
			    out.close();
			    // ByteArrayOutputStream.toString() decodes the body with the platform default
			    // charset.
			    responseString[0] = out.toString();
			} else{
			    //Closes the connection.
			    response.getEntity().getContent().close();
			    // A non-200 body is discarded. The exception is caught below, so the result stays
			    // null.
			    throw new IOException(statusLine.getReasonPhrase());
			}
		}catch(Exception e){
			// Every failure is only printed here. The handler learns about it solely through the
			// null result.
			e.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		return responseString[0];
				
	}
	
	/**
	 * Run on UI thread:  parses json and passes result to handler
	 */
	public void onPostExecute(String result){
		// An empty 200 body arrives as an empty string, not null, so it still reaches
		// handleHttpResponse.
		if(result == null){
			mHandler.onError();
			return;
		}else if(mApi == HttpApiType.NoApi){
			// NoApi passes the raw response string unchanged. Other types get JsonHandler's parsed
			// object.
			mHandler.handleHttpResponse(result);
		}else{
			mHandler.handleHttpResponse(JsonHandler.parseHttpJson(result, mApi));
		}
	}
	
	/**
	 * The different apis supported by the server
	 */
	public enum HttpApiType{
		NoApi,				// The result string is passed on without parsing
		NewTicket,
		ValidateEmail
	}

	// Enums
	public enum HttpMethod{
		GET,
		POST
	}
}
