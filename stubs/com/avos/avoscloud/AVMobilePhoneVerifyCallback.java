// Stand-in for the cloud SDK's AVMobilePhoneVerifyCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {

	public abstract void done(AVException e);
}
