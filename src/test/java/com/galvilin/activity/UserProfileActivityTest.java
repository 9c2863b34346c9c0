/*
 * Drives UserProfileActivity over CloudFixture data, opened through profile with a
 * UserBaseInformation extra keyed by that class's name. The one test opens a friend's profile and
 * waits until the photo count, photo list and title-bar action have loaded. It then opens the
 * portrait preview and the chat, and deletes the friend through the title bar's action sheet.
 * Reopening the same user afterwards checks that the screen now treats him as a stranger.
 */
package com.galvilin.activity;

import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvilin.R;
import com.galvilin.activity.message.ConversationActivity;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

	/**
	 * Runs the screen through create, start and resume, with the user as a parcelable extra under
	 * the class's full name, which is the key the screen reads.
	 */
	static UserProfileActivity profile(UserBaseInformation user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), user);
		return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
	}

	@Test
	public void aFriendsProfileShowsPhotosOffersChatAndDeletesTheFriend() throws Exception {
		String me = CloudFixture.createUser("13800000041", "secret", "小美");
		String friend = CloudFixture.createUser("13800000042", "secret", "大卫");
		CloudFixture.makeFriends(me, friend);
		CloudFixture.logIn("13800000042", "secret");
		UserBaseInformation user = new UserBaseInformation(friend, "13800000042", "大卫", CloudFixture.avatar());
		CloudFixture.storePhoto(new PublicImage());
		CloudFixture.storePhoto(new PublicImage());
		// Both photos were stored while the friend was logged in, so they are his; the viewer logs
		// in last because the screen is built as whoever is logged in then.
		CloudFixture.logIn("13800000041", "secret");

		final UserProfileActivity profile = profile(user);
		final ListView photos = (ListView) profile.findViewById(R.id.lv_user_profile_waterfall);
		// A friend: the button opens the chat, the title bar offers to delete him.
		Screens.waitUntil(() -> "2".equals(text(profile, R.id.tv_my_photo_num))
				&& Screens.items(photos).getCount() == 1
				&& profile.findViewById(R.id.tv_titlebar_right).getVisibility() == View.VISIBLE);
		// Two stored photos make the count show 2, while the list's own adapter holds a single
		// item.
		assertEquals("0", text(profile, R.id.tv_my_contract_num));
		// The portrait opens in a preview.
		Screens.click(profile, R.id.iv_my_portrait);
		// preview gives a bitmap only once the latest popup shows an ImageView holding a
		// BitmapDrawable, so this wait also covers the picture's loading.
		Screens.waitUntil(() -> Screens.preview() != null);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_user_profile_add_friends).getVisibility());
		Screens.click(profile, R.id.tv_user_profile_add_friends);
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the same user under the same key, so the conversation opens on
		// this friend.
		assertEquals(friend, chat.<UserBaseInformation>getParcelableExtra(UserBaseInformation.class.getName()).getUserid());

		Screens.click(profile, R.id.tv_titlebar_right);
		// Delete is row 0 of the title bar's sheet; awaitResult waits for the delete-friend reply
		// before the toast and the finishing are checked.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_DELETE_FRIEND", () -> Screens.pick(0));
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());

		// Now a stranger: the button asks to be friends, and nothing offers to delete.
		final UserProfileActivity again = profile(user);
		// The friendship is gone, so the freshly opened profile shows the add-friends button once
		// its data loads, and hides the delete action.
		Screens.waitUntil(() -> again.findViewById(R.id.tv_user_profile_add_friends).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.tv_titlebar_right).getVisibility());
	}
}
