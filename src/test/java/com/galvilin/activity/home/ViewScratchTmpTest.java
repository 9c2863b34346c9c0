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
