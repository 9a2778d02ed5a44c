/*
 * Performs user-table writes on the IntentService worker thread, handling one intent at a time and
 * choosing the work by the intent's action string. SAVE_USER copies the email, first name and due
 * date from the args bundle into the user row through the content provider.
 */
package com.quaviria.android.data;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DBService extends IntentService {
	public static final String SAVE_USER 	= "com.quaviria.android.ACTION_SAVE_USER";
	public static final String RESET_USER 	= "com.quaviria.android.ACTION_RESET_USER";
	
	public DBService() {
		super("DBService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String what = intent.getAction();
		Log.d("DBService", "service started with action - " + what);
		
		// An intent with no action, or with an unknown action, is only logged.
		if(what != null) {
			if(what.equals(SAVE_USER)) {
				Bundle args = intent.getBundleExtra("args");
				saveUser(args);
			} else if(what.equals(RESET_USER)) {
				resetUser();
			}			
		}
	}

	private void resetUser() {
	}

	/**
	 * The update has no selection, so every user row receives these values. A missing user_duedate
	 * key is written as 0, because Bundle.getLong defaults to 0.
	 */
	private void saveUser(Bundle args) {
		ContentValues values = new ContentValues(4);
		values.put("user_email", args.getString("user_email"));
		values.put("user_firstname", args.getString("user_firstname"));
		values.put("user_duedate", args.getLong("user_duedate"));
		
		ContentResolver cResolver = getContentResolver();
		cResolver.update(Contract.User.CONTENT_URI, values, null, null);
	}
}
