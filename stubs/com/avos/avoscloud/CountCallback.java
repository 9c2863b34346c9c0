// Stand-in for the cloud SDK's CountCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class CountCallback {

	public abstract void done(int count, AVException e);
}
