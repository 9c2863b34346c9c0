// Stand-in for the cloud SDK's AVIMConversation (the SDK and its chat server can't be had): a
// row of "_Conversation" (members "m", attributes "attr", name) seen by one client. Sending stamps
// the message (sender, a time of the server's, status sent), uploads an image's file and passes
// the message on as JSON, so its attributes come back as parsed JSON values.
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.List;
import java.util.Map;

public class AVIMConversation {

	private static long lastTimestamp;

	private final AVIMClient client;

	private final AVObject row;

	AVIMConversation(AVIMClient client, AVObject row) {
		this.client = client;
		this.row = row;
	}

	static AVIMConversation find(AVIMClient client, String conversationId) {
		AVQuery<AVObject> query = new AVQuery<AVObject>("_Conversation");
		query.whereEqualTo("objectId", conversationId);
		try {
			return new AVIMConversation(client, query.find().get(0));
		} catch (AVException e) {
			throw new IllegalStateException(e);
		}
	}

	public Object getAttribute(String key) {
		Object attributes = row.get("attr");
		return attributes instanceof Map ? ((Map<?, ?>) attributes).get(key) : null;
	}

	public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
		sendMessage(message, 0, callback);
	}

	/**
	 * The flag is ignored here, so every send acts as an ordinary one that ends at status sent;
	 * the SDK's flags can instead ask for a transient send or a receipt.
	 */
	public void sendMessage(AVIMMessage message, int flag, final AVIMConversationCallback callback) {
		AVIMTypedMessage typed = (AVIMTypedMessage) message;
		try {
			if (typed.file != null) {
				typed.file.save();
			}
		} catch (AVException e) {
			AVIMClient.post(() -> callback.done(new AVIMException(e.getCode(), e.getMessage())));
			return;
		}
		synchronized (AVIMConversation.class) {
			lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
			typed.timestamp = lastTimestamp;
		}
		typed.from = client.clientId;
		typed.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent;
		JSONObject json = new JSONObject(true);
		json.put("image", typed instanceof AVIMImageMessage);
		json.put("from", typed.from);
		json.put("timestamp", typed.timestamp);
		json.put("text", typed.text);
		json.put("attrs", typed.attrs);
		json.put("file", typed.file == null ? null : typed.file.getObjectId());
		String text = json.toJSONString();
		AVIMClient.post(() -> callback.done(null));
		for (Object member : row.getList("m")) {
			if (!client.clientId.equals(member)) {
				AVIMClient.deliver((String) member, row.getObjectId(), JSON.parseObject(text));
			}
		}
	}

	/**
	 * The message a member gets, read back from its JSON.
	 */
	@SuppressWarnings("unchecked")
	static AVIMMessage toMessage(JSONObject json) {
		AVIMTypedMessage message = json.getBooleanValue("image") ? new AVIMImageMessage() : new AVIMTextMessage();
		message.from = json.getString("from");
		message.timestamp = json.getLongValue("timestamp");
		message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent;
		message.text = json.getString("text");
		message.attrs = (Map<String, Object>) json.get("attrs");
		try {
			message.file = json.getString("file") == null ? null : AVFile.withObjectId(json.getString("file"));
		} catch (Exception e) {
			message.file = null;
		}
		return message;
	}
}
