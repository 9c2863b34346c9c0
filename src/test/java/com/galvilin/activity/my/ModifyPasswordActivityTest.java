/*
 * Checks the change-password screen with Robolectric: a wrong old password and a mismatched repeat
 * are refused with toasts. A valid change then logs the user out after two seconds and opens the
 * login screen, where the new password logs in.
 */
package com.galvilin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.activity.login.LoginActivity;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	/**
	 * Each call retypes all three fields and then presses the title bar's right button, so earlier
	 * input is never reused.
	 */
	private static void submit(Activity activity, String old, String password, String again) {
		Screens.type(activity, R.id.et_modify_pwd_old_password, old);
		Screens.type(activity, R.id.et_modify_pwd_new_password, password);
		Screens.type(activity, R.id.et_modify_pwd_new_password_again, again);
		Screens.click(activity, R.id.tv_titlebar_right);
	}

	@Test
	public void theNewPasswordLogsInAfterTheChangeAndAWrongOldOneIsRefused() throws Exception {
		CloudFixture.createUser("13800000040", "secret1", "小红");
		CloudFixture.logIn("13800000040", "secret1");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();

		// The old password does not match "secret1", so the change is refused.
		submit(modify, "secret9", "secret2", "secret2");
		assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
		// The old password is right but the two new entries differ.
		submit(modify, "secret1", "secret2", "secret3");
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());

		submit(modify, "secret1", "secret2", "secret2");
		// The change reaches the server asynchronously, so the test polls for the success toast.
		Screens.waitUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		// Two seconds later the user is logged out and the login screen opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(UserPreferences.isLoggedIn());
		assertTrue(modify.isFinishing());
		// The login screen is the activity that the change screen started as it finished.
		final LoginActivity login = (LoginActivity) Screens.next(modify);

		// Only the new password is used, so a successful login shows the change was stored.
		Screens.logIn(login, "13800000040", "secret2");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(UserPreferences.isLoggedIn());
	}
}
