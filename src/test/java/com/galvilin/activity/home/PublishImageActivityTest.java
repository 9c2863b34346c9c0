/*
 * Walks a photo from the album to the friends feed. It feeds the gallery and crop answers back
 * through the main activity, applies a filter and adds a sticker on the filter screen, then fills
 * in the share screen and waits for the upload. Finally it pulls the friends feed down to find the
 * new photo with its text and sticker. The other two tests start the filter screen with no image
 * and the share screen with a missing file, and pass if those screens close without throwing.
 */
package com.galvilin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.util.common.PhotoPicker;
import com.android.xlistview.XListView;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;
import com.galvilin.cloud.CloudFixture;
import com.galvilin.view.ImageFilterView;
import com.galvilin.view.ImageStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Publishing a photo: the home screen's sheet, the picked and cropped image, the filter and sticker
 * screen, the share screen, then the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishImageActivityTest {

	@Test
	public void pickedImageReachesTheFeedWithItsTextAndSticker() throws Exception {
		// Marks external storage as mounted before the flow starts, for code that checks the
		// storage state before touching files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.launch();
		CloudFixture.createUser("13800000001", "secret", "Alice");
		CloudFixture.logIn("13800000001", "secret");
		Activity main = Screens.mainTab(0);

		// The album, then the phone's gallery and crop screens answer through the host.
		Screens.click(main, R.id.iv_homepage_publish);
		Screens.pick(1);
		// The crop answer below carries no intent, so the cropped image can only be found through
		// this output location, which must be set before that answer arrives.
		PhotoPicker.getInstance().outputUri = Uri.fromFile(new File(CloudFixture.pictureFile("cropped.jpg")));
		// The first started activity is the gallery; its answer names the picked file.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(CloudFixture.pictureFile("picked.jpg")))));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);

		// The filter page shows the picked filter's image; the sticker page adds a sticker.
		Activity filter = Screens.next(main);
		// Runs the work queued on the main looper, so the sticker view already holds its bitmap
		// when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageStickerView stickerView = (ImageStickerView) filter.findViewById(R.id.sticker_background_view);
		Bitmap original = stickerView.getBitmap();
		ViewGroup pager = (ViewGroup) filter.findViewById(R.id.vp_sticker);
		// The pager's children include other pages; only the filter page's grid gets the click at
		// position 2, the third filter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ImageFilterView) {
				GridView filters = (GridView) pager.getChildAt(i).findViewById(R.id.gv_sticker_image_scroll_gridview);
				filters.performItemClick(filters.getChildAt(2), 2, 2);
			}
		}
		// A different bitmap object only shows that the filter replaced the image, not that the
		// pixels changed.
		assertNotSame(original, stickerView.getBitmap());
		Screens.click(filter, R.id.tv_sticker_image);
		// The sticker that was picked is kept, so its url can be matched against the published
		// photo.
		Sticker sticker = ContractActivityTest.pickSticker(filter);

		Screens.click(filter, R.id.tv_titlebar_right);
		Activity share = Screens.next(filter);
		// Path of the unedited image, kept to check after publishing that the file is still on
		// disk.
		String originalPath = share.getIntent().getStringExtra("imagePath");
		Screens.type(share, R.id.et_publish_content, "今天的照片");
		// The photo opens a full-screen preview of the edited image; a tap closes it.
		Screens.click(share, R.id.iv_publish_photo);
		// The preview was opened last, so it is the latest popup.
		PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(((BitmapDrawable) ((ImageView) preview.getContentView()).getDrawable()).getBitmap());
		preview.getContentView().performClick();
		assertFalse(preview.isShowing());
		Screens.click(share, R.id.tb_publish_save_photo);
		Screens.click(share, R.id.tb_publish_visible);
		Screens.click(share, R.id.tv_titlebar_right);
		// Publishing is asynchronous; the share screen finishing marks its end, and the filter
		// screen behind it must finish as well.
		Screens.waitUntil(() -> share.isFinishing());
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		assertTrue(filter.isFinishing());
		assertTrue(new File(originalPath).isFile());

		// Pulling the friends page down shows the new photo; the refresh header takes no room
		// but while pulled.
		XListView list = HomeFragmentTest.list(main, 0);
		// The first child of the list is its refresh header.
		View header = list.getChildAt(0);
		assertEquals(0, header.getHeight());
		// Dragging down 200 px, from y 200 to 400, opens the header; lifting the finger starts the
		// refresh.
		Screens.touch(list, MotionEvent.ACTION_DOWN, 10, 200);
		Screens.touch(list, MotionEvent.ACTION_MOVE, 10, 400);
		assertTrue(header.getHeight() > 0);
		Screens.touch(list, MotionEvent.ACTION_UP, 10, 400);
		Screens.waitUntil(() -> Screens.items(list).getCount() == 1);
		// When the refresh completes, the header collapses back to no height.
		assertEquals(0, header.getHeight());
		ImageValue photo = (ImageValue) Screens.items(list).getItem(0);
		assertEquals("今天的照片", Screens.text(Screens.row(list, 0), R.id.tv_item_home_listview_content));
		assertEquals(1, photo.getOnlyFriendSticker());
		assertEquals(1, photo.getStickerImageList().size());
		StickerImage stuck = photo.getStickerImageList().get(0);
		assertEquals(sticker.getUrl(), stuck.getUrl());
		assertEquals(160, stuck.getCenterX(), 0);
	}

	@Test
	public void theFilterScreenWithoutAnImageClosesOnBack() {
		// No intent extras are given, so the filter screen starts without an image.
		ActivityController<ImageFilterActivity> filter = Robolectric.buildActivity(ImageFilterActivity.class).setup();
		// Both the down and the up event are sent, as a real key press delivers them.
		filter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		filter.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(filter.get().isFinishing());
	}

	@Test
	public void theShareScreenClosesThoughItsImageIsGone() {
		// As on a phone, a file that is not there decodes to no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Points at a file in the cache dir that is never written.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishImageActivity.class)
				.putExtra("editedImagePath", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
		// Runs the whole lifecycle; the test passes if no step throws.
		Robolectric.buildActivity(PublishImageActivity.class, intent).setup().pause().stop().destroy();
	}
}
