// Stand-in for the cloud SDK's AVIMConversationCallback (the SDK and its chat
// server can't be had): the app overrides done, which the stand-in's chat service calls
// on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

	public abstract void done(AVIMException e);
}
