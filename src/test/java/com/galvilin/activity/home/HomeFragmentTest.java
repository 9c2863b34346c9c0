/*
 * Tests the home tab's two feed pages, friends (page 0) and nearby (page 1), against data set up
 * with CloudFixture and direct AVObject writes. setUp creates three users, of whom only the first
 * two are friends. Each test logs in as the poster to publish with photo, then logs back in as the
 * viewer before opening MainActivity on tab 0. feed waits until a page's own adapter holds an
 * exact count, and texts reads the contents back in list order.
 */
package com.galvilin.activity.home;

import static com.galvilin.activity.Screens.items;
import static com.galvilin.activity.Screens.row;
import static com.galvilin.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.xlistview.XListView;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * One hour in milliseconds, the unit in which callers pass photo's ago argument.
	 */
	static final long HOUR = 3600000L;

	/**
	 * Object id of the first user, set again by setUp for each test; used to look that user up in
	 * _User.
	 */
	String me;

	/** 小明 and 阿华 are friends; 路人 is a stranger to both. */
	@Before
	public void setUp() {
		me = CloudFixture.createUser("13800000031", "secret", "小明");
		String friend = CloudFixture.createUser("13800000032", "secret", "阿华");
		CloudFixture.createUser("13800000033", "secret", "路人");
		CloudFixture.makeFriends(me, friend);
	}

	/**
	 * Publishes a photo of the logged-in user with this text, friends-only or not, dated some
	 * time ago.
	 */
	static String photo(String text, boolean onlyFriends, long ago) throws Exception {
		PublicImage image = new PublicImage();
		image.setContent(text);
		// The friends-only flag is stored as 1 or 0.
		image.setOnlyFriendSticker(onlyFriends ? 1 : 0);
		String id = CloudFixture.storePhoto(image);
		// Rewrites contractAt on the saved Photos row so that its date, and with it the feed
		// order, is under the test's control; ago 0 makes the photo the newest.
		AVObject photo = AVObject.createWithoutData("Photos", id);
		photo.put("contractAt", new Date(System.currentTimeMillis() - ago));
		photo.save();
		return id;
	}

	/** The friends page (0) or the nearby page (1). */
	static View page(Activity main, int index) {
		// Reads the pager's children by position, so both pages must already be attached when this
		// runs.
		return ((ViewGroup) main.findViewById(R.id.vp_home_viewpager)).getChildAt(index);
	}

	static XListView list(Activity main, int page) {
		return (XListView) page(main, page).findViewById(R.id.lv_home_listview);
	}

	/** The page's list once it shows this many photos. */
	static XListView feed(Activity main, int page, int count) {
		XListView list = list(main, page);
		// Counts on the wrapped adapter, so the XListView's header and footer are left out; the
		// count must match exactly, or Screens.waitUntil fails after its 10 s.
		Screens.waitUntil(() -> items(list).getCount() == count);
		return list;
	}

	static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < items(list).getCount(); i++) {
			// Each item is an ImageValue, whose content is the text passed to photo.
			texts.add(((ImageValue) items(list).getItem(i)).getContent());
		}
		return texts;
	}

	@Test
	public void friendsFeedShowsFriendsPhotosNewestFirstAndPagesOlderOnes() throws Exception {
		CloudFixture.logIn("13800000032", "secret");
		for (int i = 0; i < 11; i++) {
			// Eleven photos an hour apart: p0 is newest and p10 oldest, so a first page of ten
			// leaves p10 for the next load.
			photo("p" + i, false, i * HOUR);
		}
		CloudFixture.logIn("13800000033", "secret");
		// The stranger's photo must stay out of the friends feed; the ten-item list below holds
		// only p0 to p9.
		photo("路人的", false, 0);
		CloudFixture.logIn("13800000031", "secret");

		Activity main = Screens.mainTab(0);
		final XListView list = feed(main, 0, 10);
		assertEquals(List.of("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9"), texts(list));
		View row = row(list, 0);
		assertEquals("阿华", text(row, R.id.tv_item_home_listview_nickname));
		assertEquals("p0", text(row, R.id.tv_item_home_listview_content));

		// Pulling up past the last row pages from the oldest photo shown, without repeating it.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE", list::startLoading);
		// One pull-up appended just p10, giving 11 rather than 12, so the oldest photo already
		// shown was not sent again.
		assertEquals(11, items(list).getCount());
		assertEquals("p10", texts(list).get(10));

		// Nothing older: the list stays, and the empty image stays hidden.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE", list::startLoading);
		// A second load finds nothing older; the empty reply neither clears the list nor shows the
		// empty image.
		assertEquals(11, items(list).getCount());
		assertEquals(View.GONE, page(main, 0).findViewById(R.id.iv_list_empty).getVisibility());
	}

	@Test
	public void pullingDownAFeedWhosePhotoIsGoneEmptiesIt() throws Exception {
		CloudFixture.logIn("13800000032", "secret");
		String theirs = photo("阿华的", false, 0);
		CloudFixture.logIn("13800000031", "secret");
		Activity main = Screens.mainTab(0);
		final XListView list = feed(main, 0, 1);

		// 阿华 deletes it on his phone.
		AVObject photo = AVObject.createWithoutData("Photos", theirs);
		// Marks the photo deleted straight on its Photos row while the feed still shows it.
		photo.put("isDeleted", true);
		photo.save();
		// The home fragment is found by its tag, the home_page string.
		HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.home_page));
		// Calls the pull-down handler directly and waits for its friend-image reply; the idle
		// after it runs the view updates that the reply brings.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE", () -> home.onRefresh(list));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(main, 0).findViewById(R.id.iv_list_empty).getVisibility());
		for (int i = 0; i < list.getChildCount(); i++) {
			// No remaining child has a content text view, so no photo row is left on screen.
			assertNull(list.getChildAt(i).findViewById(R.id.tv_item_home_listview_content));
		}
	}

	@Test
	public void nearbyShowsOthersPhotosWithDistanceNewestFirst() throws Exception {
		LocationInfo there = new LocationInfo();
		there.latitude = UserPreferences.defaultLatitude + 0.005;
		there.longitude = UserPreferences.defaultLongitude;
		// The stranger posts 0.005 degrees of latitude north of the default point; at about 111 km
		// per degree that is about 555 m, inside the 540 to 559 m the pattern below accepts.
		UserPreferences.saveLocation(there);
		CloudFixture.logIn("13800000033", "secret");
		photo("六周前", false, 42 * 24 * HOUR);
		// Six weeks back and one hour back: the nearby page must still list the older photo, after
		// the newer one.
		photo("刚才", false, HOUR);
		LocationInfo here = new LocationInfo();
		here.latitude = UserPreferences.defaultLatitude;
		here.longitude = UserPreferences.defaultLongitude;
		// The viewer is put back on the default point before logging in.
		UserPreferences.saveLocation(here);
		CloudFixture.logIn("13800000031", "secret");

		Activity main = Screens.mainTab(0);
		// 路人 is no friend: the friends page has nothing and shows its empty image.
		Screens.waitUntil(() -> page(main, 0).findViewById(R.id.iv_list_empty).getVisibility() == View.VISIBLE);

		// Switching to the nearby page starts that page's load.
		Screens.click(main, R.id.tv_homepage_near);
		final XListView list = feed(main, 1, 2);
		assertEquals(List.of("刚才", "六周前"), texts(list));
		View row = row(list, 0);
		assertEquals("路人", text(row, R.id.tv_item_home_listview_nickname));
		assertTrue(text(row, R.id.tv_item_home_listview_location).matches("5[45]\\dm"));
	}

	@Test
	public void eachLocationFixIsUploaded() throws Exception {
		CloudFixture.logIn("13800000031", "secret");
		// Stores the position in the location preferences as strings, latitude 31.5 and longitude
		// 105.5.
		RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
				.putString("latitude", "31.5").putString("longitude", "105.5").commit();
		Screens.mainTab(0);
		// The device reports a fix every minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		final AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
		query.whereEqualTo("objectId", me);
		final AVGeoPoint fix = new AVGeoPoint(31.5, 105.5);
		// Polls the user's row until geoLocation lies within 0.001 km, that is 1 m, of the stored
		// position; a failing query ends the test as an AssertionError.
		Screens.waitUntil(() -> {
			try {
				AVGeoPoint stored = query.find().get(0).getAVGeoPoint("geoLocation");
				return stored != null && stored.distanceInKilometersTo(fix) < 0.001;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void deletingOwnPhotoRemovesIt() throws Exception {
		CloudFixture.logIn("13800000031", "secret");
		String mine = photo("我的", false, 0);

		Activity main = Screens.mainTab(0);
		final XListView list = feed(main, 0, 1);
		row(list, 0).findViewById(R.id.tv_item_home_listview_more_action).performClick();
		// On one's own photo, row 1 of the more-action sheet is delete; awaitResult waits for the
		// delete reply.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_IMAGE_DELETE", () -> Screens.pick(1));

		// The row leaves the list once the reply arrives.
		assertEquals(0, items(list).getCount());
		assertEquals("图片删除成功", ShadowToast.getTextOfLatestToast());
		AVQuery<AVObject> left = new AVQuery<AVObject>("Photos");
		left.whereEqualTo("objectId", mine);
		// The delete keeps the Photos row and only sets isDeleted on it.
		assertTrue(left.find().get(0).getBoolean("isDeleted"));

		// Nor is it nearby, where the page shows its empty image.
		Screens.click(main, R.id.tv_homepage_near);
		Screens.waitUntil(() -> page(main, 1).findViewById(R.id.iv_list_empty).getVisibility() == View.VISIBLE);
		// The nearby page drops the deleted photo too, leaving its adapter at 0 items.
		assertEquals(0, items(list(main, 1)).getCount());
	}

	@Test
	public void reportingAnothersPhotoIsStored() throws Exception {
		CloudFixture.logIn("13800000032", "secret");
		String theirs = photo("阿华的", false, 0);
		CloudFixture.logIn("13800000031", "secret");

		Activity main = Screens.mainTab(0);
		final XListView list = feed(main, 0, 1);
		row(list, 0).findViewById(R.id.tv_item_home_listview_more_action).performClick();
		// On another user's photo, row 1 of the same sheet is report, and the reported photo also
		// leaves the viewer's list.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_IMAGE_REPORT", () -> Screens.pick(1));

		assertEquals(0, items(list).getCount());
		assertEquals("已举报该图片", ShadowToast.getTextOfLatestToast());
		AVQuery<AVObject> reports = new AVQuery<AVObject>("ReportPhoto");
		// The report is found by a pointer built from the photo's id; exactly one ReportPhoto row
		// must exist.
		reports.whereEqualTo("photo", AVObject.createWithoutData("Photos", theirs));
		assertEquals(1, reports.find().size());
	}

	/**
	 * Only friends may stick on a friends-only photo: a friend's opens the sticker screen, a
	 * stranger's offers a friend request instead.
	 */
	@Test
	public void friendsOnlyPhotosAreStuckOnByFriendsAlone() throws Exception {
		CloudFixture.logIn("13800000032", "secret");
		photo("阿华的", true, HOUR);
		CloudFixture.logIn("13800000033", "secret");
		// Both photos are friends-only; the friend's is an hour older, so on the nearby page the
		// stranger's is row 0.
		photo("路人的", true, 0);
		CloudFixture.logIn("13800000031", "secret");

		Activity main = Screens.mainTab(0);
		final XListView friends = feed(main, 0, 1);
		View row = row(friends, 0);
		// A friends-only photo shows its marker icon on the row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_home_listview_contract_only_friend).getVisibility());
		// The stick click waits for the friend lookup's reply and only then starts
		// ContractActivity with the photo as an ImageValue extra.
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_FIND_FIRIEND",
				() -> row.findViewById(R.id.btn_item_home_listview_stick).performClick());
		Intent stick = shadowOf(main).getNextStartedActivity();
		assertEquals(ContractActivity.class.getName(), stick.getComponent().getClassName());
		assertEquals("阿华的", ((ImageValue) stick.getParcelableExtra(ImageValue.class.getName())).getContent());

		Screens.click(main, R.id.tv_homepage_near);
		// Both friends-only photos show on the nearby page, two in all.
		final XListView nearby = feed(main, 1, 2);
		CloudFixture.awaitResult("com.galvilin.INTENT_NETWORK_FIND_FIRIEND",
				() -> row(nearby, 0).findViewById(R.id.btn_item_home_listview_stick).performClick());
		// For the stranger's photo no screen starts; the latest popup offers a friend request
		// instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(offer.isShowing());
		assertEquals("您还未是对方的好友，不能贴图，是否要申请添加对方为好友？",
				text(offer.getContentView(), R.id.tv_contract_popup_window_content));
	}
}
