// Stand-in for the cloud SDK's LogInCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {

	public abstract void done(T user, AVException e);
}
