/*
 * Checks FriendsActivity end to end with Robolectric: twelve friends are created through
 * CloudFixture, and the screen's adapter is checked for its pinyin index letters and its
 * per-letter row headers. It then checks the side bar jump, the row and header click targets, a
 * failed network reply and the stored copy of the list. The single test runs as one sequence, so
 * later steps rely on the list that earlier steps loaded and scrolled.
 */
package com.galvilin.activity.message;

import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserIndexItem;
import com.galvilin.cloud.CloudFixture;
import com.galvilin.cloud.ModelManager;
import com.galvilin.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

	@Test
	public void friendsAreSortedByPinyinAndTheSideBarJumpsToALetter() throws Exception {
		String me = CloudFixture.createUser("13800000050", "secret", "小美");
		// The names mix Chinese, Latin and a digit-only string; "123" has no letter and is
		// expected last under "#".
		List<String> names = Arrays.asList("张三", "Bob", "李四", "王五", "123", "陈六", "Alice", "赵七", "孙八", "周九", "吴十", "郑一");
		for (int i = 0; i < names.size(); i++) {
			// Each friend gets phone number "138000000" followed by 60 + i, so the twelve numbers
			// run from 13800000060 to 13800000071.
			CloudFixture.makeFriends(me, CloudFixture.createUser("138000000" + (60 + i), "secret", names.get(i)));
		}
		CloudFixture.logIn("13800000050", "secret");
		final FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		// Friends load asynchronously, so the test polls until the adapter holds all twelve before
		// reading it.
		Screens.waitUntil(() -> friends.adapter.getCount() == names.size());
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < friends.adapter.getCount(); i++) {
			letters.add(((UserIndexItem) friends.adapter.getItem(i)).indexLetter);
		}
		// Adapter order follows the index letter, with two friends under W, four under Z and the
		// digit-only name last.
		assertEquals(Arrays.asList("A", "B", "C", "L", "S", "W", "W", "Z", "Z", "Z", "Z", "#"), letters);
		// Position 2 is the only C entry, which shows the Chinese name was sorted by its pinyin
		// and not by its characters.
		assertEquals("陈六", ((UserIndexItem) friends.adapter.getItem(2)).user.getNickname());
		// The first friend of a letter has the letter above; the next, though on a recycled row, has none.
		View first = Screens.row(friends.listView, 5);
		// Position 5 is the first W friend, so its row shows the letter header.
		assertEquals("W", text(first, R.id.tv_message_friends_listview_item_letter));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_message_friends_listview_item_letter).getVisibility());
		// Position 6 is the second W friend; it is bound into the same view as position 5, so the
		// header must be hidden again when the row is reused.
		assertEquals(View.GONE, friends.adapter.getView(6, first, friends.listView)
				.findViewById(R.id.tv_message_friends_listview_item_letter).getVisibility());

		// Touching "L" on the side bar brings 李四 to the top; the "new friends" row is above him.
		SideBar bar = (SideBar) friends.findViewById(R.id.sb_message_friends_sidebar);
		// Aims the touch at the middle of slot 11 of SideBar.LETTERS, assuming equal slots: (11 +
		// 0.5) × height ÷ letter count.
		float y = (11 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The side bar's effects are posted to the main looper, so it is run before the dialog and
		// scroll position are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("L", text(friends, R.id.tv_message_friends_dialog));
		// 李四 is adapter position 3, and the list's header row shifts him to list position 4.
		assertEquals(3 + 1, friends.listView.getFirstVisiblePosition());

		// A row opens the friend's profile, the header the friend requests.
		friends.listView.performItemClick(null, 3 + 1, 0);
		Intent profile = shadowOf(friends).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("李四", profile.<UserBaseInformation>getParcelableExtra(UserBaseInformation.class.getName()).getNickname());
		Screens.click(friends, R.id.relative_message_friends_listview_header_new_friends);
		assertEquals(SearchNewFriendsActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

		// A failed network request leaves the friends shown.
		ModelManager.sendResult(new Intent("com.galvilin.INTENT_NETWORK_FRIENDS_LIST").putExtra("hashcode", friends.hashCode()),
				ArrayList.class.getName() + UserBaseInformation.class.getName(), null, "timeout");
		shadowOf(Looper.getMainLooper()).idle();
		// The failure must not clear the twelve friends that were already shown.
		assertEquals(names.size(), friends.adapter.getCount());

		// The list is kept, and shown from there first on the next visit.
		assertEquals(names.size(), CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_FIND_FRIEND_LIST"))
				.getParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName()).size());
		// The side bar is still shown after the failed reply.
		assertEquals(View.VISIBLE, bar.getVisibility());
	}
}
