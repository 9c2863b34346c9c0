// Stand-in for the cloud SDK's PushService (the push service can't be had): there is no push
// channel, so no notification ever arrives for the callback activity.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

	/**
	 * Records nothing here; the SDK keeps this activity as the one a tapped notification opens.
	 */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
	}
}
