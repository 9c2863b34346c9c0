/*
 * Drives the profile screen of a freshly logged-in user through its edits: text fields through the
 * modify screen, the avatar through gallery and crop intents, and sex and city through a wheel
 * popup. The helpers hand the results of started screens back to the profile screen with
 * receiveResult. Each change is then checked on screen, in UserPreferences and on the server
 * through stored(). Network replies come from another thread, so the tests wait for the success
 * toast before reading anything.
 */
package com.galvilin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.PopupWindow;

import com.android.util.common.PhotoPicker;
import com.android.wheelview.WheelView;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInformationActivityTest {

	/**
	 * Object id of the user made in setUp, which stored() sends to ask the server for that user.
	 */
	private String me;
	private UserInformationActivity info;

	@Before
	public void setUp() {
		me = CloudFixture.createUser("13800000030", "secret1", "小红");
		CloudFixture.logIn("13800000030", "secret1");
		info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
	}

	/** The user as the server has her now. */
	private UserBaseInformation stored() {
		// The reply's UserBaseInformation is keyed by its class name; each call makes a fresh
		// request, so it reflects changes saved since the previous call.
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION");
		intent.putExtra("user_id", me);
		return CloudFixture.send(intent).getParcelableExtra(UserBaseInformation.class.getName());
	}

	private void waitForToast(final String text) throws InterruptedException {
		// Only the latest toast's text is compared, so a test that expects the same text twice
		// must reset the toasts in between, or the second wait passes at once.
		Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the modify screen from the row, types the text and taps 完成. */
	private UserInfoModifyActivity modify(int row, String text) throws Exception {
		Screens.click(info, row);
		UserInfoModifyActivity modify = (UserInfoModifyActivity) Screens.next(info);
		Screens.type(modify, R.id.et_my_user_info_modify_edittext, text);
		Screens.click(modify, R.id.tv_titlebar_right);
		// An empty text is refused and the modify screen stays open, so only a finished screen has
		// a result code and intent to hand back.
		if (modify.isFinishing()) {
			shadowOf(info).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		}
		return modify;
	}

	@Test
	public void nicknameAndDescriptionAreStoredAndShownButNotEmpty() throws Exception {
		UserInfoModifyActivity refused = modify(R.id.relative_edit_data_nickname, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());

		modify(R.id.relative_edit_data_nickname, "小红花");
		waitForToast("修改成功");
		// Without this reset, the next wait would see the first "修改成功" and return before the
		// description was saved.
		ShadowToast.reset();
		modify(R.id.relative_edit_data_individual_description, "爱拍照");
		waitForToast("修改成功");

		assertEquals("小红花", Screens.text(info, R.id.tv_edit_data_nickname));
		assertEquals("爱拍照", Screens.text(info, R.id.tv_edit_data_individual_description));
		assertEquals("小红花", UserPreferences.getNickname());
		assertEquals("小红花", stored().getNickname());
		assertEquals("爱拍照", stored().getDescription());
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.click(info, R.id.relative_edit_data_header);
		// Picks the second entry of what the header opens; the next started activity is expected
		// to be the gallery's GET_CONTENT request.
		Screens.pick(1);

		// The gallery gives a picture, the crop screen writes its square where the picker asked.
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Setting outputUri before the gallery result gives the crop a real file to target, and
		// the crop result below carries no data, so the upload has to use this file.
		PhotoPicker.getInstance().outputUri = Uri.fromFile(new File(CloudFixture.pictureFile("cropped.png")));
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(CloudFixture.pictureFile("picked.png")))));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

		waitForToast("头像修改成功");
		assertTrue(UserPreferences.getHeadingUrl().length() > 0);
		// The saved url must also match the one the server now keeps for the user, not just be
		// non-empty.
		assertEquals(UserPreferences.getHeadingUrl(), stored().getHeadingurl());
	}

	/**
	 * A gallery without a file column, and a download with a document id that is no number, give
	 * the crop the picked URI itself.
	 */
	@Test
	public void aPickWithoutAFilePathIsCroppedAsPicked() {
		// A resolve entry for the documents-provider intent under the downloads authority lets the
		// platform treat the second URI below as a document URI of that provider.
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
		Screens.click(info, R.id.relative_edit_data_header);
		Screens.pick(1);
		Intent gallery = shadowOf(info).getNextStartedActivity();

		// A content URI from an unknown gallery, which gives no file path.
		Uri picked = Uri.parse("content://com.example.gallery/images/7");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(info).getNextStartedActivity().getData());
		// The same gallery intent is answered a second time; the document id "msf:42" is not a
		// number, so again no file path is found and the crop gets the URI as picked.
		picked = DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:42");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(info).getNextStartedActivity().getData());
	}

	/** Picks the items on the popup's wheels and taps 确定. */
	private void pick(int row, int... items) {
		Screens.click(info, row);
		// The wheels live in the last popup the application showed, so the row click must have
		// opened it first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int[] wheels = { R.id.wv_popupwindow_wheelview_selector_1, R.id.wv_popupwindow_wheelview_selector_2 };
		// One item per wheel in order; more than two items would run past the wheels array.
		for (int i = 0; i < items.length; i++) {
			((WheelView) popup.getContentView().findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		popup.getContentView().findViewById(R.id.btn_popupwindow_wheelview_submit).performClick();
		// The submit click must also close the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void theWheelsPickSexAndCity() throws Exception {
		// Item 1 of the sex wheel is expected to be "男", and it is checked on screen, in the
		// preferences and on the server.
		pick(R.id.relative_edit_data_sex, 1);
		waitForToast("修改成功");
		assertEquals("男", Screens.text(info, R.id.tv_edit_data_sex));
		assertEquals("男", UserPreferences.getSex());
		assertEquals("男", stored().getSex());

		// 四川 (the third province of city.txt) brings its cities onto the second wheel.
		ShadowToast.reset();
		// Index 2 on both wheels selects the third province, then the third city of its list,
		// "乐山".
		pick(R.id.relative_edit_data_address, 2, 2);
		waitForToast("修改成功");
		assertEquals("乐山", Screens.text(info, R.id.tv_edit_data_address));
		assertEquals("乐山", UserPreferences.getCity());
		assertEquals("乐山", stored().getCity());
	}
}
