package com.galvilin.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.bean.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void signUpWithTheSmsCodeLandsLoggedInOnTheMainTabs() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity open = Screens.passSplash();
		Screens.click(open, R.id.btn_open_register);
		RegisterPersonInfomationActivity person = (RegisterPersonInfomationActivity) Screens.next(open);

		// The avatar: picked from the gallery, then cropped by the phone's crop screen.
		Screens.click(person, R.id.iv_register_person_avatar);
		new PersonInfoMenuCallback(person).onSelected(1);
		File picked = image("picked.jpg");
		PhotoPicker.getInstance().outputUri = Uri.fromFile(image("cropped.jpg"));
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK, null);
		Screens.type(person, R.id.et_register_person_nickname, "小明");
		Screens.click(person, R.id.btn_register_person_next);

		RegisterPhoneConfirmActivity phone = (RegisterPhoneConfirmActivity) Screens.next(person);
		Screens.type(phone, R.id.et_register_phone, "13800000001");
		Screens.click(phone, R.id.btn_register_get_code);
		Screens.waitUntil(() -> !ShadowLog.getLogsForTag("SMS").isEmpty());
		Screens.type(phone, R.id.et_register_sms_code, smsCode("13800000001"));
		Screens.type(phone, R.id.et_register_password, "secret1");
		Screens.click(phone, R.id.btn_register_submit);

		Screens.waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		assertTrue(phone.isFinishing() && person.isFinishing() && open.isFinishing());
		assertTrue(UserPreferences.isLoggedIn());
		assertEquals("13800000001", UserPreferences.getUsername());
		assertEquals("secret1", UserPreferences.getPassword());
		assertEquals("小明", UserPreferences.getNickname());
		assertFalse(UserPreferences.getUserId().isEmpty());
	}

	/** The last code the stand-in's SMS device wrote to the log for the phone. */
	static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMS")) {
			if (item.msg.endsWith(" " + phone)) {
				code = item.msg.replaceAll("\\D*(\\d+).*", "$1");
			}
		}
		return code;
	}

	static File image(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
