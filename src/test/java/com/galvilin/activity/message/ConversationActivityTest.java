/*
 * Tests the chat screen between two users who are friends, with the first one logged in. chat
 * builds the screen for the friend as his profile would. row asks the adapter for a fresh view of
 * a message, while shownRow reads the view actually on screen. sendImage taps the image button,
 * picks the camera or the album, and answers the picker. Incoming messages come either from
 * Chats.fromOtherClient or from the database add intent, which writes them into local history
 * before the screen opens. The tests cover sending and deleting, image scaling, history paging,
 * failure marking, date labels, previews, an empty start and unread counts.
 */
package com.galvilin.activity.message;

import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.cloud.CloudFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	String me;
	String friend;

	/** 小美 and 大卫 are friends; 小美 is logged in. */
	@Before
	public void setUp() {
		// Reports external storage as mounted, so the image tests can write and read their files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me = CloudFixture.createUser("13800000041", "secret", "小美");
		friend = CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.makeFriends(me, friend);
		CloudFixture.logIn("13800000041", "secret");
	}

	/** The chat with 大卫, opened as his profile opens it. */
	ActivityController<ConversationActivity> chat() {
		// The intent carries the friend's user bean under its class name, which is what the screen
		// reads to know whom it talks to.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), new UserBaseInformation(friend, "13800000042", "大卫", null));
		return Robolectric.buildActivity(ConversationActivity.class, intent).setup();
	}

	/** The row of this message as the chat shows it. */
	static View row(ConversationActivity chat, int position) {
		// Builds the row straight from the adapter with no view to reuse, so it shows a message's
		// current state even when the list has not laid that row out.
		return chat.adapter.getView(position, null, chat.listView);
	}

	/** Taps the image button and picks the source (1 the album, 0 the camera), then answers the picker it starts. */
	static void sendImage(ConversationActivity chat, int source, int result, Intent answer) {
		Screens.click(chat, R.id.iv_message_image);
		// Advances the main looper 200 ms, so delayed work started by the tap runs before the
		// sheet's option is picked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Screens.pick(source);
		// getNextStartedActivityForResult removes the intent it returns, so each call answers the
		// newest picker.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, result, answer);
	}

	/** The shown row of this message, in the list on the screen. */
	static View shownRow(ConversationActivity chat, int position) {
		// Child index is header rows plus position minus first visible position; with one header
		// and no scrolling, position 2 is child 3.
		return chat.listView.getChildAt(chat.listView.getHeaderViewsCount() + position - chat.listView.getFirstVisiblePosition());
	}

	@Test
	public void sendsTextAndImagesShowsTheOtherClientsMessageAndDeletesOne() throws Exception {
		Screens.mainTab(0);
		final ConversationActivity chat = chat().get();
		assertEquals("大卫", text(chat, R.id.tv_titlebar_title));

		Screens.type(chat, R.id.et_message_edit, "晚上好");
		Screens.click(chat, R.id.tv_message_submit);
		// Shown at once with a spinner, then sent.
		assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.pb_dialogue_listview_item_right_message_text_progress).getVisibility());
		// Send state 0 is pending, 1 sent and -1 failed, as the later tests also show.
		Screens.waitUntil(() -> chat.messages.get(0).getMessagesendstate() == 1);
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.pb_dialogue_listview_item_right_message_text_progress).getVisibility());
		assertEquals("晚上好", text(row(chat, 0), R.id.tv_dialogue_listview_item_right_message_text));

		// An emoji from the box, which its button opens and closes.
		Screens.click(chat, R.id.iv_message_emoji_face);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ViewGroup pages = (ViewGroup) chat.findViewById(R.id.emoji_select_box_viewpager);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emoji_select_box).getVisibility());
		for (int i = 0; i < pages.getChildCount(); i++) {
			// Only the grid pages get a click, each on its item 0, which gives the emoji whose
			// text is asserted below.
			if (pages.getChildAt(i) instanceof GridView) {
				((GridView) pages.getChildAt(i)).performItemClick(null, 0, 0);
			}
		}
		Screens.click(chat, R.id.iv_message_emoji_face);
		assertEquals(View.GONE, chat.findViewById(R.id.emoji_select_box).getVisibility());
		Screens.click(chat, R.id.tv_message_submit);
		// The message stores the emoji's four-character code, and the row draws those four
		// characters as one ImageSpan.
		assertEquals("[笑脸]", chat.messages.get(1).getMessage());
		TextView emoji = (TextView) row(chat, 1).findViewById(R.id.tv_dialogue_listview_item_right_message_text);
		assertEquals(1, ((Spanned) emoji.getText()).getSpans(0, 4, ImageSpan.class).length);

		// An image from the album, then one from the camera.
		sendImage(chat, 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(CloudFixture.pictureFile("album.png")))));
		// The camera writes its shot where the picker asks.
		PhotoPicker.getInstance().outputUri = Uri.fromFile(new File(CloudFixture.pictureFile("shot.jpg")));
		// The camera answer has no data; the shot is read from the output location set above.
		sendImage(chat, 0, Activity.RESULT_OK, null);
		// Text, emoji, album image and camera image make four messages, and both images must reach
		// send state 1.
		Screens.waitUntil(() -> chat.messages.size() == 4 && chat.messages.get(2).getMessagesendstate() == 1
				&& chat.messages.get(3).getMessagesendstate() == 1);
		assertEquals(1, chat.messages.get(2).getMessagetype());
		assertEquals(1, chat.messages.get(3).getMessagetype());
		assertEquals(View.VISIBLE, row(chat, 3).findViewById(R.id.iv_dialogue_listview_item_right_message_image).getVisibility());
		// A shot cancelled sends nothing, not the last shot again.
		sendImage(chat, 0, Activity.RESULT_CANCELED, null);
		// Still four messages: the earlier shot is not sent a second time.
		assertEquals(4, chat.messages.size());
		// The album image opens in a preview.
		shownRow(chat, 2).findViewById(R.id.iv_dialogue_listview_item_right_message_image).performClick();
		Screens.waitUntil(() -> Screens.preview() != null);

		// 大卫's phone answers; it shows on the left.
		Chats.fromOtherClient(friend, "大卫", me, "好久不见");
		Screens.waitUntil(() -> chat.messages.size() == 5);
		// The friend's message uses the left-hand layout.
		assertEquals(View.VISIBLE, row(chat, 4).findViewById(R.id.dialogue_listview_item_left).getVisibility());
		assertEquals("好久不见", text(row(chat, 4), R.id.tv_dialogue_listview_item_left_message_text));

		// A long press on the text deletes it, from the history too.
		row(chat, 0).findViewById(R.id.tv_dialogue_listview_item_right_message_text).performLongClick();
		// Option 0 deletes the pressed message.
		Screens.pick(0);
		assertEquals(4, chat.messages.size());
		shadowOf(Looper.getMainLooper()).idle();
		// A new screen reloads from local history; four messages remain and the emoji now comes
		// first, so the text was removed from storage as well.
		final ConversationActivity again = chat().get();
		Screens.waitUntil(() -> again.messages.size() == 4);
		assertEquals("[笑脸]", again.messages.get(0).getMessage());
	}

	/** A big square shot from the camera is sent halved, at most 800 px wide. */
	@Test
	public void aBigSquareShotIsSentScaledDown() throws Exception {
		ConversationActivity chat = chat().get();
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		// A 1600×1600 shot is over the 800 px limit, and halving it gives exactly 800.
		Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		PhotoPicker.getInstance().outputUri = Uri.fromFile(shot);
		sendImage(chat, 0, Activity.RESULT_OK, null);
		BitmapFactory.Options sent = new BitmapFactory.Options();
		sent.inJustDecodeBounds = true;
		// An image message's text is the path of the file sent; only its bounds are decoded, to
		// read the width.
		BitmapFactory.decodeFile(chat.messages.get(0).getMessage(), sent);
		assertEquals(800, sent.outWidth);
	}

	@Test
	public void historyPagesBackAndAFailedSendIsMarked() throws Exception {
		// Twenty-five messages with times from 1000 to 25000 ms give a fixed order, and each is
		// already marked as sent.
		for (int i = 1; i <= 25; i++) {
			ConversationMessage message = new ConversationMessage(new UserBaseInformation(friend, null, "大卫", null), "m" + i, 0, 1);
			message.setTime(i * 1000L);
			message.setMessagesendstate(1);
			Intent add = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
			add.putExtra(ConversationMessage.class.getName(), message);
			CloudFixture.post(add);
		}
		final ConversationActivity chat = chat().get();
		// The newest page, oldest first; pulling down puts the older ones above it.
		Screens.waitUntil(() -> chat.messages.size() == 20);
		assertEquals("m6", chat.messages.get(0).getMessage());
		assertEquals("m25", chat.messages.get(19).getMessage());
		// Calls the refresh handler the pull gesture would call; the remaining five, m1 to m5, go
		// above the first page.
		chat.onRefresh(chat.listView);
		Screens.waitUntil(() -> chat.messages.size() == 25);
		assertEquals("m1", chat.messages.get(0).getMessage());
		assertEquals("m6", chat.messages.get(5).getMessage());

		// An image that can't be read fails to send.
		chat.onMessageSubmit(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath(), 1);
		// The message is added as pending before the asynchronous send fails.
		assertEquals(0, chat.messages.get(25).getMessagesendstate());
		Screens.waitUntil(() -> chat.messages.get(25).getMessagesendstate() == -1);
		assertEquals(View.VISIBLE, row(chat, 25).findViewById(R.id.iv_dialogue_listview_item_right_message_image_fail).getVisibility());
	}

	/** A message of this day last year shows its date, not 今天. */
	@Test
	public void aMessageFromLastYearShowsItsDate() throws Exception {
		// Same day last year, so the label cannot be today's; Calendar.MONTH counts from 0, hence
		// the plus one, and two spaces come before the time.
		Calendar then = Calendar.getInstance();
		then.add(Calendar.YEAR, -1);
		ConversationMessage message = new ConversationMessage(new UserBaseInformation(friend, null, "大卫", null), "去年", 0, 1);
		message.setTime(then.getTimeInMillis());
		Intent add = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
		add.putExtra(ConversationMessage.class.getName(), message);
		CloudFixture.post(add);
		final ConversationActivity chat = chat().get();
		Screens.waitUntil(() -> chat.messages.size() == 1);
		assertEquals((then.get(Calendar.MONTH) + 1) + "月" + then.get(Calendar.DAY_OF_MONTH) + "日  "
				+ new SimpleDateFormat("HH:mm").format(then.getTime()), text(row(chat, 0), R.id.tv_dialogue_listview_item_time));
	}

	@Test
	public void aReceivedImageOpensInAPreviewOnceLoaded() throws Exception {
		// The bean names the logged-in user, but sender and user id are set to the friend, so the
		// row is drawn as received.
		ConversationMessage image = new ConversationMessage(new UserBaseInformation(me, null, "小美", null),
				"file://" + CloudFixture.pictureFile("received.png"), 1, 1);
		image.setSenderid(friend);
		image.setUserid(friend);
		image.setMessagesendstate(1);
		Intent add = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
		add.putExtra(ConversationMessage.class.getName(), image);
		CloudFixture.post(add);
		final ConversationActivity chat = chat().get();
		Screens.waitUntil(() -> chat.messages.size() == 1);
		// Gives the image a second to load before it is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shownRow(chat, 0).findViewById(R.id.iv_dialogue_listview_item_left_message_image).performClick();
		Screens.waitUntil(() -> Screens.preview() != null);
	}

	@Test
	public void openedWithoutAUserItOpensAndClosesEmpty() {
		// Built with no user extra, to check the screen can start and be torn down empty.
		ActivityController<ConversationActivity> empty = Robolectric.buildActivity(ConversationActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		empty.pause().stop().destroy();
	}

	@Test
	public void unreadMessagesShowAsBadgeOrNotificationUntilRead() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final View badge = main.get().findViewById(R.id.tv_message_hint);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Chats.fromOtherClient(friend, "大卫", me, "在吗");
		Screens.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", text(badge, R.id.tv_message_hint));
		// While the app is in front, an unread message raises the badge and posts no notification
		// with id 2000.
		assertNull(shadowOf(notifications).getNotification(2000));
		assertTrue(MainActivity.inForeground);

		// With the app in the background a notification tells the count.
		main.pause();
		assertFalse(MainActivity.inForeground);
		Chats.fromOtherClient(friend, "大卫", me, "回我");
		Screens.waitUntil(() -> shadowOf(notifications).getNotification(2000) != null);

		// Reading the chat clears the count.
		ActivityController<ConversationActivity> read = chat();
		// Opening the chat and closing it marks its messages as read.
		shadowOf(Looper.getMainLooper()).idle();
		read.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming the main activity redraws the badge from the cleared count.
		main.resume();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
