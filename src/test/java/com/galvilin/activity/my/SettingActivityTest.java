/*
 * Checks the settings screen for a user who is signed up and logged in before each test. Each
 * row's click starts its screen, shows a toast or empties the cache. The exit button logs the user
 * out and finishes the screen before the process exit is reached.
 */
package com.galvilin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.AVUser;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.ExecutorProvider;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private SettingActivity setting;

	@Before
	public void setUp() {
		// createUser leaves no one logged in, so the log-in that follows is what lets the screen
		// show this nickname on its first row.
		CloudFixture.createUser("13800000050", "secret1", "小红");
		CloudFixture.logIn("13800000050", "secret1");
		// The screen is built after the log-in, so it reads the new user when it is created.
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call sees only what its own
	 * click started, and the binding row's null check below holds only because every earlier
	 * intent was taken here.
	 */
	private void assertOpens(int row, Class<?> screen) {
		setting.findViewById(row).performClick();
		assertEquals(screen.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheirScreensAndClearTheCache() throws Exception {
		assertEquals("小红", Screens.text(setting, R.id.tv_setting_user_nickname));
		assertOpens(R.id.setting_user_information, UserInformationActivity.class);
		assertOpens(R.id.setting_modify_password, ModifyPasswordActivity.class);
		assertOpens(R.id.setting_about_us, AboutusActivity.class);
		assertOpens(R.id.setting_feedback, SuggestionActivity.class);
		setting.findViewById(R.id.setting_binding).performClick();
		assertEquals("该功能还未开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());

		// A 4096-byte file in the activity's cache directory gives the clear action something to
		// delete; afterwards the file must be gone, while the size label still ends with its unit
		// letter "B".
		File cached = new File(setting.getCacheDir(), "cached.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		setting.findViewById(R.id.setting_clear_cache).performClick();
		assertFalse(cached.exists());
		assertTrue(Screens.text(setting, R.id.setting_textview_cache).endsWith("B"));
	}

	@Test
	public void exitLogsOutAndEndsTheApp() throws Exception {
		// The app ends with System.exit, which would end the tests too: it is stopped here.
		System.setSecurityManager(new SecurityManager() {
			// This does nothing, so every other permission check passes, including the later reset
			// of the manager to null in the finally block.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message, so the assertion below can check that the app
				// asked for exit code 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class,
					() -> setting.findViewById(R.id.setting_btn_exit).performClick()).getMessage());
		} finally {
			System.setSecurityManager(null);
			// The exit shut the app's thread pool down; later tests in this process get a new one.
			ReflectionHelpers.setStaticField(ExecutorProvider.class, "executor", null);
		}
		// These hold because the log-out and finish ran inside the click before the exit call
		// threw.
		assertNull(AVUser.getCurrentUser());
		assertFalse(UserPreferences.isLoggedIn());
		assertTrue(setting.isFinishing());
	}
}
