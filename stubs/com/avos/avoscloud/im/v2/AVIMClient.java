// Stand-in for the cloud SDK's AVIMClient (the SDK and its chat server can't be had): the chat
// service runs in the process. A client by id; conversations are rows of "_Conversation" on the
// stand-in's server; a message goes to the registered handler for each other member whose client
// is open, and waits for a member whose client is not. All this belongs to the application that
// initialized the SDK: another application (a new Robolectric test) starts it anew.
package com.avos.avoscloud.im.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

	private static Context application;

	private static final Map<String, AVIMClient> clients = new HashMap<>();

	/** The messages for each member whose client was not open: conversation id and message. */
	private static final Map<String, List<Object[]>> waiting = new HashMap<>();

	private static AVIMMessageHandler handler;

	final String clientId;

	private boolean opened;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	private static void sync() {
		if (application != AVOSCloud.applicationContext) {
			application = AVOSCloud.applicationContext;
			clients.clear();
			waiting.clear();
			handler = null;
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static synchronized AVIMClient getInstance(String clientId) {
		sync();
		if (!clients.containsKey(clientId)) {
			clients.put(clientId, new AVIMClient(clientId));
		}
		return clients.get(clientId);
	}

	static synchronized void register(AVIMMessageHandler messageHandler) {
		sync();
		handler = messageHandler;
		for (AVIMClient client : clients.values()) {
			client.deliverWaiting();
		}
	}

	/**
	 * The in-process chat service never loses a connection, so the handler is never called.
	 */
	public static void setClientEventHandler(AVIMClientEventHandler clientEventHandler) {
	}

	/**
	 * Any id opens, the empty one too; the messages that waited for it arrive then.
	 */
	public void open(final AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			sync();
			clients.put(clientId, this);
			opened = true;
			deliverWaiting();
		}
		if (callback != null) {
			post(() -> callback.done(this, null));
		}
	}

	public void close(final AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			opened = false;
		}
		if (callback != null) {
			post(() -> callback.done(this, null));
		}
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	@SuppressWarnings("rawtypes")
	public void createConversation(List members, String name, Map attributes, final AVIMConversationCreatedCallback callback) {
		AVObject row = new AVObject("_Conversation");
		row.put("m", members);
		row.put("name", name);
		row.put("attr", attributes);
		AVIMException error = null;
		try {
			row.save();
		} catch (AVException e) {
			error = new AVIMException(e.getCode(), e.getMessage());
		}
		final AVIMException e = error;
		final AVIMConversation conversation = e == null ? new AVIMConversation(this, row) : null;
		post(() -> callback.done(conversation, e));
	}

	/**
	 * Hands the message to the member's client if it is open, else keeps it for it.
	 */
	static synchronized void deliver(String memberId, String conversationId, JSONObject message) {
		sync();
		if (!waiting.containsKey(memberId)) {
			waiting.put(memberId, new ArrayList<Object[]>());
		}
		waiting.get(memberId).add(new Object[] { conversationId, message });
		if (clients.containsKey(memberId)) {
			clients.get(memberId).deliverWaiting();
		}
	}

	private void deliverWaiting() {
		List<Object[]> messages = waiting.get(clientId);
		if (!opened || handler == null || messages == null) {
			return;
		}
		final AVIMMessageHandler messageHandler = handler;
		for (Object[] entry : messages) {
			final AVIMConversation conversation = AVIMConversation.find(this, (String) entry[0]);
			final AVIMMessage message = AVIMConversation.toMessage((JSONObject) entry[1]);
			post(() -> messageHandler.onMessage(message, conversation, this));
		}
		waiting.remove(clientId);
	}
}
