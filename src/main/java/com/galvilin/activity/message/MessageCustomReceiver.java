/*
 * Receives broadcasts and builds a text from the intent's action, or from an exception's message
 * if that throws, keeping it only in a local variable.
 */
package com.galvilin.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageCustomReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
	        String message = "JSONException: " + intent.getAction();
	    } catch (Exception e) {
	        String message = "JSONException: " + e.getMessage();
	    }
	}
}
