// Stand-in for the cloud SDK's FindCallback (the SDK can't be had): the app overrides done, which the
// stand-in calls on the main thread.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

	public abstract void done(List<T> list, AVException e);
}
