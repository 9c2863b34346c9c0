package com.galvilin.activity.home;

import static com.galvilin.activity.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.xlistview.XListView;
import com.galvilin.R;
import com.galvilin.activity.Screens;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;
import com.galvilin.bean.StickerText;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;
import com.galvilin.view.ImageStickerView;
import com.galvilin.view.StickerImagePanel;
import com.galvilin.view.StickerView;
import com.galvilin.view.TagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticking stickers and tags on another's photo, from the stick button of a feed row.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

	/**
	 * Each test begins from the launcher, the way the phone starts the app.
	 */
	@Before
	public void setUp() throws Exception {
		// The sticker images are cached on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.launch();
	}

	/**
	 * Opens the first sticker group of the panel on this screen; gives the grid of its popup.
	 */
	static GridView openGroup(Activity activity) {
		// The sticker pager can hold several pages; only the StickerImagePanel has the groups.
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.vp_sticker);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof StickerImagePanel) {
				GridView groups = (GridView) pager.getChildAt(i).findViewById(R.id.gv_sticker_image_scroll_gridview);
				// The groups arrive asynchronously from the cloud.
				Screens.waitUntil(() -> groups.getChildCount() > 0);
				groups.performItemClick(groups.getChildAt(0), 0, 0);
			}
		}
		// The group's popup is the popup shown last.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (GridView) popup.getContentView().findViewById(R.id.popup_window_bottom_grid_view);
	}

	/**
	 * Opens the first sticker group of the panel on this screen and picks its first sticker.
	 */
	static Sticker pickSticker(Activity activity) throws InterruptedException {
		GridView stickers = openGroup(activity);
		// A group's stickers load only after its popup opens.
		Screens.waitUntil(() -> stickers.getChildCount() > 0);
		Sticker sticker = (Sticker) stickers.getAdapter().getItem(0);
		// The click goes to the image view, because the grid's own item click does nothing.
		stickers.getChildAt(0).findViewById(R.id.iv_gridview_sticker_item_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return sticker;
	}

	/**
	 * Texts of the TagView children of the sticker layout, in child order.
	 */
	static List<String> tags(View imageShowView) {
		List<String> texts = new ArrayList<String>();
		ViewGroup layout = (ViewGroup) imageShowView.findViewById(R.id.sticker_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TagView) {
				texts.add(((TagView) layout.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Alice's photo, with a tag and a sticker saved on a 640 px view, shared with her friend Bob;
	 * Bob is logged in. Gives the photo's id.
	 */
	static String alicesPhoto() throws Exception {
		String alice = CloudFixture.createUser("13800000001", "secret", "Alice");
		String bob = CloudFixture.createUser("13800000002", "secret", "Bob");
		CloudFixture.makeFriends(alice, bob);
		CloudFixture.logIn("13800000001", "secret");
		PublicImage image = new PublicImage();
		image.setContent("Alice的");
		StickerText tag = new StickerText();
		tag.setText("旧标签");
		tag.setOriginX(50);
		tag.setOriginY(60);
		// Saved at 640 px so that a view of another size shows them scaled; at 320 px every value
		// halves.
		tag.setImageViewWidth(640);
		tag.setImageViewHeight(640);
		image.getStickerTextList().add(tag);
		// Taken from the catalogue so the sticker's image id exists.
		Sticker catalogued = CloudFixture.send(new Intent("com.galvilin.INTENT_NETWORK_STICKER_LIST"))
				.<Sticker>getParcelableArrayListExtra(ArrayList.class.getName() + Sticker.class.getName()).get(0);
		StickerImage sticker = new StickerImage();
		sticker.setImageId(catalogued.getImageId());
		sticker.setCenterX(320);
		sticker.setCenterY(480);
		sticker.setWidth(192);
		sticker.setImageViewWidth(640);
		sticker.setImageViewHeight(640);
		image.getStickerImageList().add(sticker);
		String photoId = CloudFixture.storePhoto(image);
		// Bob is left logged in, while Alice owns the photo.
		CloudFixture.logIn("13800000002", "secret");
		return photoId;
	}

	@Test
	public void stickingStickerAndTagUploadsThemAndTellsTheOwner() throws Exception {
		String photoId = alicesPhoto();
		Activity main = Screens.mainTab(0);
		XListView list = HomeFragmentTest.feed(main, 0, 1);
		View feedRow = Screens.row(list, 0);
		feedRow.findViewById(R.id.btn_item_home_listview_stick).performClick();
		Activity contract = Screens.next(main);
		// A second for the stick screen to load and place the saved tag and sticker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The photo opens with its saved tag and sticker, scaled to this 320 px view.
		View imageShowView = contract.findViewById(R.id.sticker_showimageview);
		assertEquals(List.of("旧标签"), tags(imageShowView));
		ImageStickerView stickerView = (ImageStickerView) contract.findViewById(R.id.sticker_background_view);
		assertEquals(1, stickerView.getStickerImages().size());
		// The saved center y of 480 on a 640 px view, shown on 320 px: 480 * 320 / 640 = 240.
		assertEquals(240, stickerView.getStickerImages().get(0).getCenterY(), 0);

		// A sticker group closed before its stickers arrive stays closed.
		openGroup(contract);
		// Dismissed before the group's stickers come in.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// A sticker from the panel, dragged by its body from the middle of the square.
		Sticker sticker = pickSticker(contract);
		// The down at 160,160 hits the sticker's body, and the move to 200,100 becomes its center,
		// checked on the details screen.
		touch(stickerView, MotionEvent.ACTION_DOWN, 160, 160);
		touch(stickerView, MotionEvent.ACTION_MOVE, 200, 100);
		touch(stickerView, MotionEvent.ACTION_UP, 200, 100);

		// A tag, tapped onto the photo on the tag page and typed.
		Screens.click(contract, R.id.tv_sticker_image);
		View stickerLayout = contract.findViewById(R.id.sticker_layout);
		touch(stickerLayout, MotionEvent.ACTION_DOWN, 100, 200);
		touch(stickerLayout, MotionEvent.ACTION_UP, 100, 200);
		Screens.type(contract, R.id.et_message_edit, "新标签");
		Screens.click(contract, R.id.tv_message_submit);

		// The title-bar right button saves; the screen finishes once the save is answered.
		Screens.click(contract, R.id.tv_titlebar_right);
		Screens.waitUntil(() -> contract.isFinishing());
		assertEquals("修改图片成功", ShadowToast.getTextOfLatestToast());

		// The details screen has both stickers and shows both tags, each once, though its header
		// is filled from the feed's data and again from the reply.
		feedRow.findViewById(R.id.iv_item_home_listview_photo).performClick();
		// The photo click in the feed starts the details screen from main.
		ImageDetailsActivity details = (ImageDetailsActivity) Screens.next(main);
		Screens.waitUntil(() -> details.image.getStickerImageList().size() == 2);
		// The saved tags are placed at the next drawing, which the cursor's blinking brings.
		View header = details.findViewById(R.id.iv_item_home_listview_photo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Idled before and after a relayout, so both the reply and the next drawing have landed.
		header.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Each tag exactly once; filling the header twice would show the old tag twice.
		assertEquals(List.of("旧标签", "新标签"), tags(header));
		// Index 1 is the new sticker, placed after Alice's saved one.
		StickerImage stuck = details.image.getStickerImageList().get(1);
		assertEquals(sticker.getUrl(), stuck.getUrl());
		assertEquals(200, stuck.getCenterX(), 0);
		assertEquals(100, stuck.getCenterY(), 0);
		assertEquals(photoId, details.image.getId());

		// Alice finds the notice once she opens the app.
		CloudFixture.logIn("13800000001", "secret");
		Screens.mainTab(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent result = CloudFixture.send(new Intent("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST"));
		List<ConversationMessage> notices = result.getParcelableArrayListExtra(
				ArrayList.class.getName() + ConversationMessage.class.getName());
		// One save gives exactly one notice.
		assertEquals(1, notices.size());
		assertEquals("Bob贴了您的图片", notices.get(0).getMessage());
		assertEquals(photoId, notices.get(0).getPhotoid());
	}

	/**
	 * The stick screen on Alice's photo, opened with the photo's details.
	 */
	static ContractActivity open() throws Exception {
		// The photo's details are fetched from the cloud, as the feed would provide them.
		Intent request = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS");
		request.putExtra("image_id", alicesPhoto());
		ImageValue photo = CloudFixture.send(request).getParcelableExtra(ImageValue.class.getName());
		// Opened directly, without the feed, with those details as its extra.
		return Robolectric.buildActivity(ContractActivity.class,
				new Intent().putExtra(ImageValue.class.getName(), photo)).setup().get();
	}

	@Test
	public void whileATagIsTypedTheScreenLaysOutOnce() throws Exception {
		ContractActivity contract = open();
		Screens.click(contract, R.id.tv_sticker_image);
		View stickerLayout = contract.findViewById(R.id.sticker_layout);
		touch(stickerLayout, MotionEvent.ACTION_DOWN, 100, 200);
		touch(stickerLayout, MotionEvent.ACTION_UP, 100, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final int[] passes = { 0 };
		// Counts global layouts only from here, after the tag input is open and has settled.
		contract.titleAndImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> passes[0]++);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Zero: once settled, the open tag input must not keep laying out the screen again.
		assertEquals(0, passes[0]);
	}

	@Test
	public void leavingAsksFirst() throws Exception {
		Activity contract = open();

		Screens.click(contract, R.id.tv_title_left);
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("确定要退出图片编辑么", Screens.text(confirm.getContentView(), R.id.tv_contract_popup_window_content));
		// Cancel keeps the screen open; confirm, on the next try, finishes it.
		confirm.getContentView().findViewById(R.id.btn_contract_popup_window_cannel).performClick();
		assertFalse(contract.isFinishing());

		Screens.click(contract, R.id.tv_title_left);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_contract_popup_window_confirm).performClick();
		assertTrue(contract.isFinishing());
	}

	/** The files in this folder that the app holds open. */
	static List<String> openFiles(String folder) throws IOException {
		List<String> open = new ArrayList<String>();
		// Needs Linux's /proc, where each entry under fd links to a file this process holds open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				String path = Files.readSymbolicLink(fd.toPath()).toString();
				// Compared with the canonical folder path, since the links resolve to canonical
				// paths.
				if (path.startsWith(new File(folder).getCanonicalPath())) {
					open.add(path);
				}
			} catch (IOException e) {
				// closed since the listing
			}
		}
		return open;
	}

	/**
	 * A sticker cell reused for another sticker while the first still downloads keeps showing
	 * the second; the downloaded stickers are cached and their files let go.
	 */
	@Test
	public void stickerCellsShowTheirOwnStickerAndLetGoOfTheirFiles() throws Exception {
		Activity contract = open();
		GridView stickers = openGroup(contract);
		Screens.waitUntil(() -> stickers.getChildCount() > 1);
		String folder = StickerView.getStickerDirectory();
		// Cache file names follow the adapter's rule: the md5 of the url plus .cache.
		File first = new File(folder, UserPreferences.md5(((Sticker) stickers.getAdapter().getItem(0)).getUrl()) + ".cache");
		File second = new File(folder, UserPreferences.md5(((Sticker) stickers.getAdapter().getItem(1)).getUrl()) + ".cache");
		Screens.waitUntil(() -> first.exists() && second.exists());
		// Once both files are written, none of the cached sticker files is still held open.
		assertEquals(List.of(), openFiles(folder));

		// Deleted so that binding position 0 has to download again.
		first.delete();
		// Binding the cell to 0 starts a download; rebinding it to 1 shows the cached second
		// sticker right away.
		View cell = stickers.getAdapter().getView(0, null, stickers);
		ImageView image = (ImageView) cell.findViewById(R.id.iv_gridview_sticker_item_image);
		stickers.getAdapter().getView(1, cell, stickers);
		// The second sticker's drawable, which the late download for 0 must not replace.
		Drawable shown = image.getDrawable();
		// The download for 0 has finished once its file exists again.
		Screens.waitUntil(() -> first.exists());
		assertSame(shown, image.getDrawable());
	}

	@Test
	public void openedWithoutAPhotoBackClosesIt() {
		// Built with no ImageValue extra at all.
		ActivityController<ContractActivity> contract = Robolectric.buildActivity(ContractActivity.class).setup();
		contract.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		contract.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(contract.get().isFinishing());
		// Carried through to destroy, so tearing down a screen with no photo runs too.
		contract.pause().stop().destroy();
	}
}
