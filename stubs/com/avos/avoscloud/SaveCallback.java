// Stand-in for the cloud SDK's SaveCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class SaveCallback {

	public abstract void done(AVException e);
}
