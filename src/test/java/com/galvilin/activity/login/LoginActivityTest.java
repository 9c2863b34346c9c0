/*
 * Logs in from the opening screen. A wrong password must leave the login screen open, start
 * nothing and store no login. The right password must start the main tabs, finish the opening
 * screen, and save the username, password and user id to preferences.
 */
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginReachesTheMainTabsAndAWrongPasswordStays() throws Exception {
		String userId = CloudFixture.createUser("13800000011", "secret1", "小红");
		Activity open = Screens.passSplash();
		Screens.click(open, R.id.btn_open_login);
		Activity login = Screens.next(open);

		Screens.logIn(login, "13800000011", "wrong12");
		assertFalse(login.isFinishing());
		// getNextStartedActivity removes the intent it returns, so the check after the good login
		// sees only the intent that login started.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserPreferences.isLoggedIn());

		Screens.logIn(login, "13800000011", "secret1");
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The opening screen behind the login screen is closed too, so back does not return to it.
		assertTrue(open.isFinishing());
		// What OpenActivity's auto-login reads next time.
		assertTrue(UserPreferences.isLoggedIn());
		assertEquals("13800000011", UserPreferences.getUsername());
		assertEquals("secret1", UserPreferences.getPassword());
		assertEquals(userId, UserPreferences.getUserId());
	}
}
