// Stand-in for the analytics SDK's StatManager (the SDK can't be had): no session, so no user
// meta.
package com.tencent.stat;

import android.content.Context;

public class StatManager {

	private static final StatManager instance = new StatManager();

	public static StatManager getInstance(Context context) {
		return instance;
	}

	public StatSessionInfo getUserMeta(Context context) {
		return null;
	}
}
