/*
 * Checks the messages tab of the main screen with Robolectric. 大卫 sends 小美 a chat and sticks on
 * her photo while she is logged out. When she logs back in, the chat list, its unread counts and
 * the notice list are checked. The tests also check what happens when a row is opened, when
 * notices are cleared and when a chat row is deleted, and how an old chat's time is shown. Users,
 * login state and location go through CloudFixture and UserPreferences, and each assertion waits
 * for the asynchronous loads with Screens.waitUntil.
 */
package com.galvilin.activity.message;

import static com.galvilin.activity.Screens.row;
import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.activity.home.ImageDetailsActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@Test
	public void listsAReceivedChatAndANoticeAndDeletesARow() throws Exception {
		String me = CloudFixture.createUser("13800000041", "secret", "小美");
		final String friend = CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.logIn("13800000041", "secret");
		// The photo is stored while 小美 is logged in, so it is hers and 大卫 can stick on it.
		String photo = CloudFixture.storePhoto(new PublicImage());
		// 大卫 writes to 小美 and sticks on her photo while she is away.
		CloudFixture.logIn("13800000042", "secret");
		Chats.send(me, 1, "你好", null);
		// This second message carries the photo id; the test later expects it to appear as a
		// notice, not as a second chat row.
		Chats.send(me, -2, "stickPhoto", photo);
		// She is 1.1 km north of him.
		LocationInfo here = new LocationInfo();
		// A latitude offset of 0.01 degree is about 1.11 km, which the notice later shows as
		// "<1112m".
		here.latitude = UserPreferences.defaultLatitude + 0.01;
		here.longitude = UserPreferences.defaultLongitude;
		UserPreferences.saveLocation(here);
		CloudFixture.logIn("13800000041", "secret");

		// Tab index 1 is the messages tab.
		final Activity main = Screens.mainTab(1);
		final ListView chats = (ListView) main.findViewById(R.id.lv_message_listview);
		// Waits for both the chat list and the notice badge, since they may load separately.
		Screens.waitUntil(() -> chats.getAdapter().getCount() == 1
				&& main.findViewById(R.id.tv_message_tab_notification_hint).getVisibility() == View.VISIBLE);
		View row = row(chats, 0);
		assertEquals("大卫", text(row, R.id.tv_message_listview_item_nickname));
		assertEquals("你好", text(row, R.id.tv_message_listview_item_latest_message));
		assertEquals("1", text(row, R.id.tv_message_listview_item_hint));
		assertEquals("1", text(main, R.id.tv_message_tab_message_hint));
		// Both tab badges count one: the chat and the notice.
		assertEquals("1", text(main, R.id.tv_message_tab_notification_hint));

		// Another message while the tab shows refreshes the row.
		Chats.fromOtherClient(friend, "大卫", me, "在吗");
		Screens.waitUntil(() -> "在吗".equals(text(row(chats, 0), R.id.tv_message_listview_item_latest_message)));
		// The row view is fetched again because the list may have rebuilt it after the refresh.
		row = row(chats, 0);
		// The unread count on the row rises from 1 to 2.
		assertEquals("2", text(row, R.id.tv_message_listview_item_hint));
		// The row opens the chat, the title bar the friends.
		chats.performItemClick(row, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend, chat.<UserBaseInformation>getParcelableExtra(UserBaseInformation.class.getName()).getUserid());
		Screens.click(main, R.id.tv_titlebar_right);
		assertEquals(FriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The notice opens the photo it is about, and counts as read then.
		Screens.click(main, R.id.tv_message_tab_notification);
		final ListView notices = (ListView) main.findViewById(R.id.lv_message_notification_listview);
		assertTrue(notices.isShown());
		View notice = row(notices, 0);
		assertEquals("大卫", text(notice, R.id.tv_message_notification_listview_item_nickname));
		assertEquals("贴了我的照片", text(notice, R.id.tv_message_notification_listview_item_content));
		// The distance is given as an upper bound in whole metres.
		assertEquals("<1112m", text(notice, R.id.tv_message_notification_listview_item_distance));
		notices.performItemClick(notice, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(photo, details.<ImageValue>getParcelableExtra(ImageValue.class.getName()).getId());
		// Opening the notice marks it read, and the notice badge is hidden.
		Screens.waitUntil(() -> main.findViewById(R.id.tv_message_tab_notification_hint).getVisibility() == View.GONE);
		// Clearing the notices leaves the chats.
		Screens.click(main, R.id.tv_title_left);
		Screens.waitUntil(() -> notices.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message_notification_empty).getVisibility());
		Intent history = new Intent("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE");
		history.putExtra("userid", friend);
		// Clearing notices must not touch the conversation store, which still holds two messages
		// with 大卫.
		assertEquals(2, CloudFixture.send(history).getParcelableArrayListExtra(
				ArrayList.class.getName() + ConversationMessage.class.getName()).size());

		// A long press deletes the chat row, from the store too.
		Screens.click(main, R.id.tv_message_tab_message);
		// The long-click listener is called directly, and Screens.pick(0) then chooses the first
		// option of the dialog that opens.
		chats.getOnItemLongClickListener().onItemLongClick(chats, row, 0, 0);
		Screens.pick(0);
		Screens.waitUntil(() -> chats.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message_empty).getVisibility());
		// The deleted row is removed from the stored message list as well as from the screen.
		assertTrue(CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_LIST_MESSAGE"))
				.getParcelableArrayListExtra(ArrayList.class.getName() + ListItemMessage.class.getName()).isEmpty());
		// With no chats left, the chat badge is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_message_tab_message_hint).getVisibility());
	}

	/** A chat from 23 and a half hours ago is timed in hours, not in minutes. */
	@Test
	public void aChatFromAlmostADayAgoIsTimedInHours() throws Exception {
		CloudFixture.createUser("13800000041", "secret", "小美");
		String friend = CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.logIn("13800000041", "secret");
		UserBaseInformation david = new UserBaseInformation(friend, null, "大卫", null);
		ConversationMessage message = new ConversationMessage(david, "晚安", 0, 1);
		// 47 × 30 minutes is 1410 minutes, or 23.5 hours, which is 84,600,000 ms before now.
		message.setTime(new Date().getTime() - 47 * 30 * 60 * 1000L);
		Intent update = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE");
		update.putExtra(ListItemMessage.class.getName(), new ListItemMessage(david, message));
		// The row is written straight into the local store through a posted intent, with no
		// network message involved.
		CloudFixture.post(update);

		final ListView chats = (ListView) Screens.mainTab(1).findViewById(R.id.lv_message_listview);
		Screens.waitUntil(() -> chats.getAdapter().getCount() == 1);
		String time = text(row(chats, 0), R.id.tv_message_listview_item_time);
		// The shown time is passed as the failure message so a wrong unit is visible in the
		// report.
		assertTrue(time, time.endsWith("小时前"));
	}
}
