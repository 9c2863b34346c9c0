// Stand-in for the cloud SDK's AVIMClientEventHandler (the SDK and its chat server can't be had):
// the in-process chat service never loses its connection, so these are never called.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

	public abstract void onConnectionPaused(AVIMClient client);

	public abstract void onConnectionResume(AVIMClient client);

	public abstract void onClientOffline(AVIMClient client, int code);
}
