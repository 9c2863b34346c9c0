// Stand-in for the cloud SDK's FollowCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

public abstract class FollowCallback<T extends AVObject> {

	public abstract void done(T object, AVException e);
}
