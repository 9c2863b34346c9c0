/*
 * Resets a forgotten password by SMS. From the login screen it opens the confirm screen, submits
 * the number, and types the recorded code with the new password twice. It then waits for both
 * reset screens to finish. Back on the same login screen, the old password must fail and the new
 * one must start the main tabs.
 */
package com.galvilin.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetSecretTest {

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
		CloudFixture.createUser("13800000021", "oldpass1", "小刚");
		Activity open = Screens.passSplash();
		Screens.click(open, R.id.btn_open_login);
		Activity login = Screens.next(open);
		Screens.click(login, R.id.tv_login_forget_password);

		Activity confirm = Screens.next(login);
		Screens.type(confirm, R.id.et_reset_secret_phone_confirm_phone_code, "13800000021");
		Screens.click(confirm, R.id.btn_reset_secret_phone_confirm_submit);
		// The reset screen starts only after the code request completes, so the test waits for it
		// instead of reading it at once.
		Screens.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Activity reset = Screens.next(confirm);
		Screens.type(reset, R.id.et_reset_secret_verification_code, CloudFixture.smsCode("13800000021"));
		Screens.type(reset, R.id.et_reset_secret_password, "newpass1");
		Screens.type(reset, R.id.et_reset_secret_confirm_password, "newpass1");
		Screens.click(reset, R.id.btn_reset_secret_submit);
		Screens.waitUntil(() -> reset.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());

		// The login screen stayed open beneath the reset screens, so it is reused here.
		Screens.logIn(login, "13800000021", "oldpass1");
		assertFalse(login.isFinishing());
		Screens.logIn(login, "13800000021", "newpass1");
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
