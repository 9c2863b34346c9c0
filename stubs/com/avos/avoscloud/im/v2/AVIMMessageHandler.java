// Stand-in for the cloud SDK's AVIMMessageHandler (the SDK and its chat server can't be had): the
// stand-in's chat service hands it each message for an open client, on the main thread.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {

	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}
}
