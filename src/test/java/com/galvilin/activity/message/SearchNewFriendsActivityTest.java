/*
 * Checks friend requests and user search with Robolectric. In the first test, 大卫 sends a request
 * from 小美's profile. The test then shows it arriving on her messages tab, opening the request list
 * with a distance, and being accepted so that he joins her friends. The second test types phone
 * digits and name fragments into the search box and checks the result count, the profile that
 * opens and the search view closing. Login switches through CloudFixture decide which user each
 * step acts as.
 */
package com.galvilin.activity.message;

import static com.galvilin.activity.Screens.row;
import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserIndexItem;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchNewFriendsActivityTest {

	@Test
	public void aRequestFromAStrangersProfileArrivesIsAgreedAndTheRequesterBecomesAFriend() throws Exception {
		String me = CloudFixture.createUser("13800000041", "secret", "小美");
		CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.logIn("13800000041", "secret");
		// The avatar is set while 小美 is logged in, so it is hers, and it is passed into the
		// profile extra below.
		String avatar = CloudFixture.avatar();
		// 大卫 asks from 小美's profile.
		CloudFixture.logIn("13800000042", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
		// 大卫 is logged in but opens 小美's profile, so the add-friend button applies to a stranger.
		intent.putExtra(UserBaseInformation.class.getName(), new UserBaseInformation(me, "13800000041", "小美", avatar));
		final Activity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
		// The add-friend button appears only once the profile has loaded.
		Screens.waitUntil(() -> profile.findViewById(R.id.tv_user_profile_add_friends).getVisibility() == View.VISIBLE);
		// awaitResult runs the click and waits for the network send-message result, so the toast
		// below has already been shown.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_SEND_MESSAGE",
				() -> Screens.click(profile, R.id.tv_user_profile_add_friends));
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

		// 小美 comes back 1.1 km north of where he asked: the request is on her messages tab, and opens
		// the requests.
		LocationInfo here = new LocationInfo();
		// The same 0.01 degree latitude offset puts her about 1.11 km from him.
		here.latitude = UserPreferences.defaultLatitude + 0.01;
		here.longitude = UserPreferences.defaultLongitude;
		UserPreferences.saveLocation(here);
		CloudFixture.logIn("13800000041", "secret");
		Activity main = Screens.mainTab(1);
		final ListView chats = (ListView) main.findViewById(R.id.lv_message_listview);
		Screens.waitUntil(() -> chats.getAdapter().getCount() == 1);
		View row = row(chats, 0);
		// A request is listed as a chat row named "好友请求" with one unread item.
		assertEquals("好友请求", text(row, R.id.tv_message_listview_item_nickname));
		assertEquals("1", text(row, R.id.tv_message_listview_item_hint));
		chats.performItemClick(row, 0, 0);
		// Screens.next builds the activity that the row click started.
		final Activity requests = Screens.next(main);
		final ListView list = (ListView) requests.findViewById(R.id.lv_message_search_new_friends_listview);
		Screens.waitUntil(() -> list.getAdapter().getCount() == 1);
		final View request = row(list, 0);
		assertEquals("大卫", text(request, R.id.tv_message_new_friends_listview_item_nickname));
		// The distance between the request position and her saved location is shown as "<1112m".
		assertEquals("<1112m", text(request, R.id.tv_message_new_friends_listview_item_distance));

		// Agreeing follows him and greets him.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_SEND_MESSAGE",
				() -> request.findViewById(R.id.btn_message_new_friends_listview_item_agree).performClick());
		// After agreeing, the row's state text reads "同意".
		assertEquals("同意", text(request, R.id.tv_message_new_friends_listview_item_state));
		// A newly built friends screen reloads the list, which must now hold 大卫.
		final FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		Screens.waitUntil(() -> friends.adapter.getCount() == 1);
		assertEquals("大卫", ((UserIndexItem) friends.adapter.getItem(0)).user.getNickname());
	}

	@Test
	public void searchFindsUsersByPhoneAndByName() throws Exception {
		CloudFixture.createUser("13800000041", "secret", "小美");
		CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.createUser("13900000043", "secret", "大海");
		CloudFixture.logIn("13800000041", "secret");
		final SearchNewFriendsActivity search = Robolectric.buildActivity(SearchNewFriendsActivity.class).setup().get();
		Screens.click(search, R.id.tv_message_search_new_friends_textview);
		// Runs the main-looper work due within 400 ms so that the search view is shown before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, search.searchView.getVisibility());

		// "0042" matches only 13800000042, because the third user's number ends in 0043.
		Screens.type(search, R.id.et_search_view_edittext, "0042");
		Screens.waitUntil(() -> search.searchResults.size() == 1);
		assertEquals("大卫", search.searchResults.get(0).getNickname());
		// "大" matches both 大卫 and 大海.
		Screens.type(search, R.id.et_search_view_edittext, "大");
		Screens.waitUntil(() -> search.searchResults.size() == 2);
		// The longer text narrows the results back to one.
		Screens.type(search, R.id.et_search_view_edittext, "大海");
		Screens.waitUntil(() -> search.searchResults.size() == 1);
		ListView results = (ListView) search.findViewById(R.id.lv_search_view_listview);
		assertEquals("大海", text(row(results, 0), R.id.tv_message_search_friends_listview_item_nickname));

		// A result opens the profile, and leaves the search.
		results.performItemClick(null, 0, 0);
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals("大海", profile.<UserBaseInformation>getParcelableExtra(UserBaseInformation.class.getName()).getNickname());
		// Opening a result also hides the search view.
		assertEquals(View.GONE, search.searchView.getVisibility());
	}
}
