/*
 * Checks the list of users who stuck on a photo. The photo's owner and a friend are created, and
 * the friend sticks on the owner's photo through CloudFixture.stick. The owner then opens the list
 * from his feed row on the main screen. The list's first row must name the friend as the current
 * sticker, and tapping it must start UserProfileActivity for him.
 */
package com.galvilin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractorActivityTest {

	/** 阿华 stuck on 小明's photo: its contractors list opens 阿华's profile. */
	@Test
	public void contractorsListOpensAProfile() throws Exception {
		String me = CloudFixture.createUser("13800000051", "secret", "小明");
		String friend = CloudFixture.createUser("13800000052", "secret", "阿华");
		CloudFixture.makeFriends(me, friend);
		CloudFixture.logIn("13800000051", "secret");
		// The photo is published while the owner is logged in, dated now.
		String photo = HomeFragmentTest.photo("小明的", false, 0);
		CloudFixture.logIn("13800000052", "secret");
		CloudFixture.stick(photo);
		// The owner logs in last, so the main screen's friends feed loads as him and shows his own
		// photo.
		CloudFixture.logIn("13800000051", "secret");

		Activity main = Screens.mainTab(0);
		ListView feed = HomeFragmentTest.feed(main, 0, 1);
		Screens.row(feed, 0).findViewById(R.id.relative_item_home_listview_contract_all).performClick();
		Activity contractors = Screens.next(main);
		ListView list = (ListView) contractors.findViewById(R.id.lv_contractor);
		View row = Screens.row(list, 0);
		assertEquals("阿华", Screens.text(row, R.id.tv_contractor_listview_item_nickname));
		assertEquals("当前贴手", Screens.text(row, R.id.tv_contractor_listview_item_current));

		list.performItemClick(row, 1, 0);
		Intent profile = shadowOf(contractors).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries the friend's UserBaseInformation under the class-name key,
		// matched here by user id.
		assertEquals(friend, ((UserBaseInformation) profile.getParcelableExtra(UserBaseInformation.class.getName())).getUserid());
	}
}
