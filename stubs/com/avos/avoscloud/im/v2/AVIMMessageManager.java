// Stand-in for the cloud SDK's AVIMMessageManager (the SDK and its chat server can't be had): the
// handler that gets the messages of the open clients.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {

	public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
		AVIMClient.register(handler);
	}
}
