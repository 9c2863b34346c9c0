/*
 * Covers sign-up. The first test picks and crops an avatar and types a nickname. On the phone
 * screen it requests an SMS code, reads the code the fixture recorded and submits, expecting the
 * main tabs, all three screens finished and the new user logged in. The second test starts the
 * phone screen directly with the extras the person screen passes. It checks that a wrong code and
 * an already registered number each show their toast and leave the user logged out on that screen.
 */
package com.galvilin.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void signUpWithTheSmsCodeLandsLoggedInOnTheMainTabs() throws Exception {
		// Storage is reported as mounted, so code that checks the storage state before writing
		// files sees it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity open = Screens.passSplash();
		Screens.click(open, R.id.btn_open_register);
		RegisterPersonInfomationActivity person = (RegisterPersonInfomationActivity) Screens.next(open);

		// The avatar: picked from the gallery, then cropped by the phone's crop screen.
		Screens.click(person, R.id.iv_register_person_avatar);
		// Option 1 of the sheet starts the gallery; the gallery's answer and then the crop's
		// answer are fed back in the order they were started.
		Screens.pick(1);
		// Set before the crop answer arrives, because that answer carries no data and the cropped
		// file is found through this location.
		PhotoPicker.getInstance().outputUri = Uri.fromFile(new File(CloudFixture.pictureFile("cropped.png")));
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(CloudFixture.pictureFile("picked.png")))));
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK, null);
		Screens.type(person, R.id.et_register_person_nickname, "小明");
		Screens.click(person, R.id.btn_register_person_next);

		RegisterPhoneConfirmActivity phone = (RegisterPhoneConfirmActivity) Screens.next(person);
		Screens.type(phone, R.id.et_register_phone, "13800000001");
		Screens.click(phone, R.id.btn_register_get_code);
		// The code arrives asynchronously; the fixture records it per number, and the test waits
		// for it before typing it.
		Screens.waitUntil(() -> CloudFixture.smsCode("13800000001") != null);
		Screens.type(phone, R.id.et_register_sms_code, CloudFixture.smsCode("13800000001"));
		Screens.type(phone, R.id.et_register_password, "secret1");
		Screens.click(phone, R.id.btn_register_submit);

		// peekNextStartedActivity leaves the intent in place, so the assertion below can still
		// take it.
		Screens.waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		assertTrue(phone.isFinishing() && person.isFinishing() && open.isFinishing());
		assertTrue(UserPreferences.isLoggedIn());
		assertEquals("13800000001", UserPreferences.getUsername());
		assertEquals("secret1", UserPreferences.getPassword());
		assertEquals("小明", UserPreferences.getNickname());
		// The user id is assigned by the cloud, so only its presence is checked.
		assertFalse(UserPreferences.getUserId().isEmpty());
	}

	/**
	 * A wrong code goes no further; a number already registered gets the handler's message.
	 */
	@Test
	public void aWrongCodeOrARegisteredNumberStaysOnThePhoneScreen() throws Exception {
		// Registered beforehand, so the final submit hits a number that is already taken.
		CloudFixture.createUser("13800000002", "secret1", "老用户");
		UserBaseInformation information = new UserBaseInformation();
		information.setNickname("新用户");
		// The extras match what the person screen passes on: the avatar path and the user bean
		// carrying the nickname.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPhoneConfirmActivity.class)
				.putExtra("header_path", CloudFixture.pictureFile("avatar.png"))
				.putExtra(UserBaseInformation.class.getName(), information);
		RegisterPhoneConfirmActivity phone = (RegisterPhoneConfirmActivity) Screens.start(intent);
		Screens.type(phone, R.id.et_register_phone, "13800000002");
		Screens.type(phone, R.id.et_register_password, "secret2");
		Screens.click(phone, R.id.btn_register_get_code);
		Screens.waitUntil(() -> CloudFixture.smsCode("13800000002") != null);

		// The stand-in's codes have six digits.
		Screens.type(phone, R.id.et_register_sms_code, "12345");
		Screens.click(phone, R.id.btn_register_submit);
		Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// The right code passes verification, so the failure that follows comes only from the
		// number being taken.
		Screens.type(phone, R.id.et_register_sms_code, CloudFixture.smsCode("13800000002"));
		Screens.click(phone, R.id.btn_register_submit);
		Screens.waitUntil(() -> "注册失败，该手机号码已被注册或绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(phone).getNextStartedActivity());
		// Neither failure may close the screen or store a login.
		assertFalse(phone.isFinishing() || UserPreferences.isLoggedIn());
	}
}
