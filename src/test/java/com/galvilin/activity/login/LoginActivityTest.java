package com.galvilin.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Logs in on the login screen; gives the screen, which is left with a failure toast or
	 * finishing.
	 */
	static Activity logIn(Activity login, String phone, String password) throws Exception {
		ShadowToast.reset();
		Screens.type(login, R.id.et_login_phone, phone);
		Screens.type(login, R.id.et_login_password, password);
		Screens.click(login, R.id.btn_login_submit);
		Screens.waitUntil(() -> ShadowToast.shownToastCount() > 0 || login.isFinishing());
		return login;
	}

	@Test
	public void loginReachesTheMainTabsAndAWrongPasswordStays() throws Exception {
		String userId = CloudFixture.createUser("13800000011", "secret1", "小红");
		Activity open = Screens.passSplash();
		Screens.click(open, R.id.btn_open_login);
		Activity login = Screens.next(open);

		logIn(login, "13800000011", "wrong12");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserPreferences.isLoggedIn());

		logIn(login, "13800000011", "secret1");
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(open.isFinishing());
		// What OpenActivity's auto-login reads next time.
		assertTrue(UserPreferences.isLoggedIn());
		assertEquals("13800000011", UserPreferences.getUsername());
		assertEquals("secret1", UserPreferences.getPassword());
		assertEquals(userId, UserPreferences.getUserId());
	}
}
