/*
 * Checks the "my" tab and the contracts screen with Robolectric. Setup gives 小红 two photos, a sex
 * and city, a photo stuck on 阿强's photo and an avatar. The tests check her profile header, the
 * photo counts and paging, the click targets, and the order of the photos she stuck on. The shared
 * setup runs before each test, so each test starts from that state.
 */
package com.galvilin.activity.my;

import static com.galvilin.activity.Screens.items;
import static com.galvilin.activity.Screens.row;
import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.android.xlistview.XListView;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.activity.home.ImageDetailsActivity;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.PublicImage;
import com.galvilin.cloud.CloudFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	private String me;
	/**
	 * The id of 阿强's photo, which 小红 sticks on during setup.
	 */
	private String stuckPhoto;

	/**
	 * 小红 (with an avatar, as sign-up asks) published two photos and stuck on one of 阿强's; she
	 * is logged in.
	 */
	@Before
	public void setUp() throws Exception {
		CloudFixture.createUser("13800000021", "secret2", "阿强");
		me = CloudFixture.createUser("13800000020", "secret1", "小红");
		// The photo is stored while 阿强 is logged in, so it is his, not 小红's.
		CloudFixture.logIn("13800000021", "secret2");
		stuckPhoto = CloudFixture.storePhoto(new PublicImage());
		CloudFixture.logIn("13800000020", "secret1");
		CloudFixture.storePhoto(new PublicImage());
		CloudFixture.storePhoto(new PublicImage());
		modify("sex", "女");
		modify("city", "成都");
		// Sticking on 阿強's photo gives 小红 one contract.
		CloudFixture.stick(stuckPhoto);
		CloudFixture.avatar();
		CloudFixture.logIn("13800000020", "secret1");
	}

	/**
	 * Sends a profile field change as a named string value through the user-modify network intent,
	 * for whoever is logged in.
	 */
	static void modify(String name, String value) {
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING");
		intent.putExtra("name", name);
		intent.putExtra("value", value);
		CloudFixture.send(intent);
	}

	@Test
	public void showsOwnInfoCountsAndPhotos() throws Exception {
		// Tab index 2 is the "my" tab.
		final Activity main = Screens.mainTab(2);
		final ListView list = (ListView) main.findViewById(R.id.lv_fragment_my_waterfall);
		// One row of two photos, the counts, and the avatar blurred behind the portrait.
		Screens.waitUntil(() -> items(list).getCount() == 1 && "2".equals(text(main, R.id.tv_my_photo_num))
				&& "1".equals(text(main, R.id.tv_my_contract_num)) && "小红".equals(text(main, R.id.tv_titlebar_title))
				&& main.findViewById(R.id.relative_my_relativelayout).getBackground() instanceof BitmapDrawable);
		// Sex and city are joined with a full-width comma.
		assertEquals("女，成都", text(main, R.id.tv_my_sex_and_location));

		// A photo opens its details.
		row(list, 0).findViewById(R.id.iv_my_listview_item_photo1).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());

		// The portrait opens the profile editor, the icon the settings, the contract count my contracts.
		Screens.click(main, R.id.iv_my_portrait);
		assertEquals(UserInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.click(main, R.id.iv_titlebar_right);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.click(main, R.id.linear_my_contract);
		Intent contracts = shadowOf(main).getNextStartedActivity();
		assertEquals(MyContractActivity.class.getName(), contracts.getComponent().getClassName());
		// The contracts screen receives the user id in an extra keyed by String's class name.
		assertEquals(me, contracts.getStringExtra(String.class.getName()));
	}

	@Test
	public void photosComeInPagesOf21() throws Exception {
		// With the two photos from setup this makes 22 photos.
		for (int i = 0; i < 20; i++) {
			CloudFixture.storePhoto(new PublicImage());
		}
		Activity main = Screens.mainTab(2);
		final XListView list = (XListView) main.findViewById(R.id.lv_fragment_my_waterfall);
		// The first page holds 21 photos in 7 rows of three, while the photo count shows all 22.
		Screens.waitUntil(() -> items(list).getCount() == 7 && "22".equals(text(main, R.id.tv_my_photo_num)));
		// Loading more goes on from the 22nd photo.
		list.startLoading();
		// Loading more brings the 22nd photo, which starts an eighth row.
		Screens.waitUntil(() -> items(list).getCount() == 8);

		// The profile's reply, coming after the page, shows the count still.
		Fragment my = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(main.getString(R.string.my));
		Intent info = new Intent("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION");
		// The hashCode routes the reply to this fragment.
		info.putExtra("hashcode", my.hashCode());
		info.putExtra("user_id", me);
		CloudFixture.send(info);
		// The late profile reply must not reset the count shown after paging.
		assertEquals("22", text(main, R.id.tv_my_photo_num));
	}

	@Test
	public void myContractsListThePhotosStuckOnLatestFirst() throws Exception {
		// This photo is stuck on after 阿强's, so it should come first.
		String later = CloudFixture.storePhoto(new PublicImage());
		CloudFixture.stick(later);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyContractActivity.class);
		intent.putExtra(String.class.getName(), me);
		MyContractActivity contracts = Robolectric.buildActivity(MyContractActivity.class, intent).setup().get();
		final ListView list = (ListView) contracts.findViewById(R.id.lv_my_contract);
		Screens.waitUntil(() -> items(list).getCount() == 1);
		View row = row(list, 0);
		row.findViewById(R.id.iv_my_listview_item_photo1).performClick();
		assertEquals(later, opened(contracts).getId());
		row.findViewById(R.id.iv_my_listview_item_photo2).performClick();
		// The second slot holds the earlier stuck photo, which confirms the latest-first order.
		assertEquals(stuckPhoto, opened(contracts).getId());
	}

	/**
	 * Returns the image passed to the most recent activity that the given screen started.
	 */
	private static ImageValue opened(Activity from) {
		return shadowOf(from).getNextStartedActivity().getParcelableExtra(ImageValue.class.getName());
	}

}
