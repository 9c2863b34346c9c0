package com.galvilin.activity.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.util.Ids;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.cloud.CloudFixture;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the chat tests share: a message sent by the logged-in user as the screens send it, the
 * text of a view, and a tap on the action sheet shown last.
 */
public final class Chats {

	/**
	 * SEND_MESSAGE from the logged-in user to this one (request type 1 chat, -1 friend request, -2
	 * "stuck your photo" with the photo's id and url); gives the reply's message.
	 */
	public static ConversationMessage send(String to, int requesttype, String text, String photoId) {
		ConversationMessage message = new ConversationMessage(new UserBaseInformation(to, null, null, null), text, 0,
				requesttype);
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
		intent.putExtra(ConversationMessage.class.getName(), message);
		intent.putExtra("photoid", photoId);
		intent.putExtra("url", "http://photos/" + photoId);
		return CloudFixture.send(intent).getParcelableExtra(ConversationMessage.class.getName());
	}

	/**
	 * A chat text from another phone: its own chat client writes in a conversation of type 1 with
	 * this user, with the sender's name as the app puts it.
	 */
	public static void fromOtherClient(String from, String name, String to, final String text) {
		final Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("SenderName", name);
		attrs.put("SenderPhotoURLString", null);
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action, a tap, and waits until the reply to this network request has come. */
	public static void awaitResult(String action, Runnable tap) {
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_" + action, tap);
	}

	/**
	 * Gives the logged-in user an avatar, as sign-up asks and the profile editor uploads it;
	 * gives its url.
	 */
	public static String avatar() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER");
		intent.putExtra("imagePath", file.getAbsolutePath());
		return CloudFixture.send(intent).getStringExtra(String.class.getName());
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the item with this label on the action sheet shown last. */
	public static void pick(String label) {
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) sheet.getContentView().findViewById(Ids.popup_window_bottom_list);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			Button button = (Button) items.getAdapter().getView(i, null, items).findViewById(Ids.popup_window_list_item_button);
			if (label.equals(button.getText().toString())) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + label + " on the sheet");
	}
}
