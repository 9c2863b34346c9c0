// Stand-in for the cloud SDK's AVIMConversationQueryCallback (the SDK and its chat
// server can't be had): the app overrides done, which the stand-in's chat service calls
// on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public abstract class AVIMConversationQueryCallback {

	public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
