/*
 * Runs the app's entry screen under Robolectric, with the real TabHost code enabled through
 * RealTabHostShadow and its Spec. The first test passes the splash when no login has happened
 * during the test, and expects the entry screen to stay: its image and both buttons show and it
 * starts no other screen. The second test creates a user in CloudFixture, logs in and out, and
 * then expects the entry screen to log in by itself, finish and hand over to MainActivity. On
 * MainActivity the three tabs switch fragments and icons when tapped.
 */
package com.galvilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.avos.avoscloud.AVUser;
import com.galvilin.R;
import com.galvilin.activity.home.HomeFragment;
import com.galvilin.activity.message.MessageFragment;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Without these shadows, getChildTabViewAt and icon in the second test would find no tab views to
 * click or read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHostShadow.class, RealTabHostShadow.Spec.class })
public class OpenActivityTest {

	@Test
	public void startsOnTheSplashThenShowsLoginAndRegister() throws Exception {
		Activity open = Screens.passSplash();
		assertTrue(open instanceof OpenActivity);
		assertTrue(open.findViewById(R.id.iv_open_image).isShown());
		assertTrue(open.findViewById(R.id.btn_open_login).isShown());
		assertTrue(open.findViewById(R.id.btn_open_register).isShown());
		// A null next intent means the entry screen moved on neither to login nor to the main tabs
		// by itself.
		assertNull(shadowOf(open).getNextStartedActivity());
	}

	@Test
	public void aSavedLoginStartsOnTheMainTabs() throws Exception {
		CloudFixture.createUser("13800000031", "secret1", "小李");
		CloudFixture.logIn("13800000031", "secret1");
		// Logging out leaves no current user, so the wait below can end only once the screen logs
		// in on its own.
		AVUser.logOut();

		// The auto-login logs in again with the saved phone number and password.
		Activity open = Screens.passSplash();
		Screens.waitUntil(() -> AVUser.getCurrentUser() != null);
		// The entry screen finishes after starting MainActivity, whose intent Screens.next then
		// builds.
		assertTrue(open.isFinishing());
		MainActivity main = (MainActivity) Screens.next(open);

		TabWidget tabs = main.tabHost.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment);
		// The tab switch and the fragment swap take effect only once the main looper runs; the
		// tab's tag is the message string resource.
		tabs.getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.message), main.tabHost.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MessageFragment);
		// Both checks compare the resource ids the drawables were created from: the tapped tab now
		// shows its selected image, and the home tab its unselected one.
		assertEquals(R.drawable.message_selected, icon(tabs, 1));
		assertEquals(R.drawable.home_unselected, icon(tabs, 0));
	}

	// Gives the resource id that the iv_tab image of the tab at this index, counted from 0, was
	// loaded from, as Robolectric's drawable shadow records it.
	static int icon(TabWidget tabs, int index) {
		ImageView view = (ImageView) tabs.getChildTabViewAt(index).findViewById(R.id.iv_tab);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
