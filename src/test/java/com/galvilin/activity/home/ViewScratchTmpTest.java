package com.galvilin.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.activity.StartApp;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewScratchTmpTest {

	@Test
	public void stick() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.launch();
		String alice = CloudFixture.createUser("13800000001", "pw1234", "Alice");
		String bob = CloudFixture.createUser("13800000002", "pw1234", "Bob");
		CloudFixture.logIn("13800000001", "pw1234");
		com.galvilin.bean.PublicImage image = new com.galvilin.bean.PublicImage();
		image.setContent("mine");
		com.galvilin.bean.StickerText tag = new com.galvilin.bean.StickerText();
		tag.setText("old tag"); tag.setOriginX(50); tag.setOriginY(60); tag.setImageViewWidth(640); tag.setImageViewHeight(640);
		image.getStickerTextList().add(tag);
		String photoId = CloudFixture.storePhoto(image);
		CloudFixture.makeFriends(alice, bob);
		CloudFixture.logIn("13800000002", "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.lv_home_listview);
		Screens.waitUntil(() -> list.getAdapter().getCount() > 2);
		shadowOf(Looper.getMainLooper()).idle();
		print(list, "");
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.btn_item_home_listview_stick) != null) row = list.getChildAt(i);
		row.findViewById(R.id.btn_item_home_listview_stick).performClick();
		Activity contract = Screens.next(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		android.view.ViewGroup pager = (android.view.ViewGroup) contract.findViewById(R.id.vp_sticker);
		GridView groups = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof com.galvilin.view.StickerImagePanel) groups = (GridView) page.findViewById(R.id.gv_sticker_image_scroll_gridview);
		}
		com.galvilin.view.ImageStickerView stickerView = (com.galvilin.view.ImageStickerView) contract.findViewById(R.id.sticker_background_view);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView stickers = (GridView) popup.getContentView().findViewById(R.id.popup_window_bottom_grid_view);
		Screens.waitUntil(() -> stickers.getChildCount() > 0);
		stickers.getChildAt(0).findViewById(R.id.iv_gridview_sticker_item_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("stickers " + stickerView.getStickerImages().size());
		// drag the sticker by its body
		touch(stickerView, android.view.MotionEvent.ACTION_DOWN, 160, 160);
		touch(stickerView, android.view.MotionEvent.ACTION_MOVE, 180, 170);
		touch(stickerView, android.view.MotionEvent.ACTION_UP, 180, 170);
		System.out.println("centre " + stickerView.getStickerImages().get(0).getCenterX() + "," + stickerView.getStickerImages().get(0).getCenterY());
		Screens.click(contract, R.id.tv_sticker_image);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View layout = contract.findViewById(R.id.sticker_layout);
		touch(layout, android.view.MotionEvent.ACTION_DOWN, 100, 200);
		touch(layout, android.view.MotionEvent.ACTION_UP, 100, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.type(contract, R.id.et_message_edit, "new tag");
		Screens.click(contract, R.id.tv_message_submit);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(contract.getWindow().getDecorView(), "");
		Screens.click(contract, R.id.tv_titlebar_right);
		Screens.waitUntil(() -> contract.isFinishing());
		System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Intent details = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS");
		details.putExtra("image_id", photoId);
		com.galvilin.bean.ImageValue value = CloudFixture.send(details).getParcelableExtra(com.galvilin.bean.ImageValue.class.getName());
		System.out.println("value stickers " + value.getStickerImageList().size() + " tags " + value.getStickerTextList().size());
		Activity detail = Robolectric.buildActivity(ImageDetailsActivity.class, new Intent(main, ImageDetailsActivity.class).putExtra(com.galvilin.bean.ImageValue.class.getName(), value)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(detail.getWindow().getDecorView(), "");
		CloudFixture.logIn("13800000001", "pw1234");
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent notices = CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST"));
		java.util.List<com.galvilin.bean.ConversationMessage> list2 = notices.getParcelableArrayListExtra(java.util.ArrayList.class.getName() + com.galvilin.bean.ConversationMessage.class.getName());
		System.out.println("notices " + list2);
		for (com.galvilin.bean.ConversationMessage m : list2) System.out.println(m.getMessage() + " " + m.getPhotoid());
	}

	@Test
	public void refuse() throws Exception {
		Screens.launch();
		CloudFixture.createUser("13800000001", "pw1234", "Alice");
		CloudFixture.createUser("13800000002", "pw1234", "Bob");
		CloudFixture.logIn("13800000001", "pw1234");
		com.galvilin.bean.PublicImage image = new com.galvilin.bean.PublicImage();
		image.setContent("friends only");
		image.setOnlyFriendSticker(1);
		CloudFixture.storePhoto(image);
		CloudFixture.logIn("13800000002", "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(main, R.id.tv_homepage_near);
		android.view.ViewGroup pager = (android.view.ViewGroup) main.findViewById(R.id.vp_home_viewpager);
		shadowOf(Looper.getMainLooper()).idle();
		print(pager, "");
		android.widget.ListView near = null;
		for (int i = 0; i < pager.getChildCount(); i++) { android.widget.ListView l = (android.widget.ListView) pager.getChildAt(i).findViewById(R.id.lv_home_listview); if (l.getAdapter() != null && l.getAdapter().getCount() > 2) near = l; }
		final android.widget.ListView list = near;
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.btn_item_home_listview_stick) != null) row = list.getChildAt(i);
		row.findViewById(R.id.btn_item_home_listview_stick).performClick();
		Screens.waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		print(popup.getContentView(), "");
		System.out.println("started " + shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void publish() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.launch();
		String me = CloudFixture.createUser("13800000001", "pw1234", "me");
		CloudFixture.logIn("13800000001", "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(main, R.id.iv_homepage_publish);
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.PopupWindow sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView rows = (android.widget.ListView) sheet.getContentView().findViewById(com.android.util.Ids.popup_window_bottom_list);
		rows.getChildAt(1).findViewById(com.android.util.Ids.popup_window_list_item_button).performClick();
		File picked = image("picked.jpg");
		PhotoPicker.getInstance().outputUri = Uri.fromFile(image("cropped.jpg"));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		Activity filter = Screens.next(main);
		System.out.println("filter: " + filter);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(filter.getWindow().getDecorView(), "");
		android.view.ViewGroup pager = (android.view.ViewGroup) filter.findViewById(R.id.vp_sticker);
		GridView filters = null, groups = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof com.galvilin.view.ImageFilterView) filters = (GridView) page.findViewById(R.id.gv_sticker_image_scroll_gridview);
			if (page instanceof com.galvilin.view.StickerImagePanel) groups = (GridView) page.findViewById(R.id.gv_sticker_image_scroll_gridview);
		}
		com.galvilin.view.ImageStickerView stickerView = (com.galvilin.view.ImageStickerView) filter.findViewById(R.id.sticker_background_view);
		System.out.println("bitmap before " + stickerView.getBitmap());
		filters.performItemClick(filters.getChildAt(2), 2, 2);
		System.out.println("bitmap after " + stickerView.getBitmap());
		Screens.click(filter, R.id.tv_sticker_image);
		shadowOf(Looper.getMainLooper()).idle();
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView stickers = (GridView) popup.getContentView().findViewById(R.id.popup_window_bottom_grid_view);
		Screens.waitUntil(() -> stickers.getChildCount() > 0);
		print(popup.getContentView(), "");
		stickers.getChildAt(0).findViewById(R.id.iv_gridview_sticker_item_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("stickers " + stickerView.getStickerImages().size());
		Screens.click(filter, R.id.tv_titlebar_right);
		Activity publish = Screens.next(filter);
		print(publish.getWindow().getDecorView(), "");
		Screens.type(publish, R.id.et_publish_content, "hello");
		Screens.click(publish, R.id.tb_publish_visible);
		Screens.click(publish, R.id.tv_titlebar_right);
		Screens.waitUntil(() -> publish.isFinishing());
		System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tv_homepage_friends).performClick();
	}

	static void touch(View v, int action, float x, float y) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void print(View view, String indent) {
		if (!view.isShown()) return;
		String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		String text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " " + id : "") + (text.isEmpty() ? "" : " \"" + text + "\"") + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) print(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	static File image(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
