/*
 * Callback that BroadcastHelper's receivers invoke with each received local broadcast intent.
 */
package com.android.util.common;

import android.content.Context;
import android.content.Intent;

public interface BroadcastListener {

	public abstract void onBroadcast(Context context, Intent intent);
}
