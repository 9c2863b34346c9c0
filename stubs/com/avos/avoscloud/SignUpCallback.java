// Stand-in for the cloud SDK's SignUpCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class SignUpCallback {

	public abstract void done(AVException e);
}
