/*
 * Receives broadcast intents and discards them, since onReceive performs no action on any intent
 * delivered.
 */
package com.quaviria.android.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
