// Stand-in for the cloud SDK's AVOSCloud (the SDK and its server can't be had): initialize opens
// the stand-in's in-process server, whose data lives in a folder of the application's own (apart
// from the files and caches the app clears, since a real server's data is not on the phone); the SMS codes
// are a device that writes each code to the log instead of sending a text message.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	public static Context applicationContext;

	/**
	 * The keys are not checked: there is no remote account behind the stand-in.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext();
		CloudServer.open(applicationContext.getDir("server", Context.MODE_PRIVATE));
	}

	public static void requestSMSCodeInBackground(final String phone, final RequestMobileCodeCallback callback) {
		CloudServer.sendSmsCode(phone, false);
		CloudServer.post(new Runnable() {
			@Override
			public void run() {
				callback.done(null);
			}
		});
	}

	public static void verifyCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
		final AVException e = CloudServer.checkSmsCode(code, phone, false) == null
				? new AVException(603, "Invalid SMS code.") : null;
		CloudServer.post(new Runnable() {
			@Override
			public void run() {
				callback.done(e);
			}
		});
	}
}
