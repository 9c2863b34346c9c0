// Stand-in for the analytics SDK's StatCommon (the SDK can't be had): no analytics account, so
// no app key, channel, device id or custom user id.
package com.tencent.stat;

import android.content.Context;

public class StatCommon {

	public static String getInstallChannel(Context context) {
		return null;
	}

	public static String getMid(Context context) {
		return null;
	}

	public static String getAppKey(Context context) {
		return null;
	}

	public static String getCustomUserId(Context context) {
		return null;
	}
}
