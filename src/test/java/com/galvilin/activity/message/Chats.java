package com.galvilin.activity.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.cloud.CloudFixture;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the chat tests share: a message sent by the logged-in user as the screens send it, and one
 * from another phone's chat client.
 */
public final class Chats {

	/**
	 * SEND_MESSAGE from the logged-in user to this one (request type 1 chat, -1 friend request, -2
	 * "stuck your photo" with the photo's id and url); gives the reply's message.
	 */
	public static ConversationMessage send(String to, int requesttype, String text, String photoId) {
		// Message type 0 is a text; only the receiver's id is filled in.
		ConversationMessage message = new ConversationMessage(new UserBaseInformation(to, null, null, null), text, 0,
				requesttype);
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
		intent.putExtra(ConversationMessage.class.getName(), message);
		intent.putExtra("photoid", photoId);
		intent.putExtra("url", "http://photos/" + photoId);
		// The reply comes back under the same key the message was sent with.
		return CloudFixture.send(intent).getParcelableExtra(ConversationMessage.class.getName());
	}

	/**
	 * A chat text from another phone: its own chat client writes in a conversation of type 1 with
	 * this user, with the sender's name as the app puts it.
	 */
	public static void fromOtherClient(String from, String name, String to, final String text) {
		final Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("SenderName", name);
		// The key is present even though there is no photo, with a null value.
		attrs.put("SenderPhotoURLString", null);
		// Both ids are members, the name is empty, and attribute type 1 marks it as a chat.
		AVIMClient.getInstance(from).createConversation(Arrays.asList(from, to), "",
				Collections.singletonMap("type", 1), new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVIMException e) {
						AVIMTextMessage message = new AVIMTextMessage();
						message.setText(text);
						message.setAttrs(attrs);
						conversation.sendMessage(message, new AVIMConversationCallback() {
							@Override
							public void done(AVIMException e) {
							}
						});
					}
				});
		// Runs the work queued on the main looper before returning, so callers can wait on its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
