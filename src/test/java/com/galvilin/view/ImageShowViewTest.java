package com.galvilin.view;

import static com.galvilin.activity.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galvilin.R;
import com.galvilin.bean.StickerText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tag rules of the stick screen: where a tapped tag goes and what is saved of it, dragging
 * it, showing saved tags on a view of another size, and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShowViewTest {

	/** The photo of the stick screen's layout in edit mode, this many pixels square. */
	private static ImageShowView show(int size) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_contract);
		ImageShowView view = (ImageShowView) activity.findViewById(R.id.sticker_showimageview);
		// The edit view is wired in so that text typed and submitted there reaches the tag.
		view.setMessageEditView((MessageEditView) activity.findViewById(R.id.sticker_controll_messageeditview));
		view.setStickerListener(new OnTagDragListener() {
			@Override
			public void onDragVertical(View tagView, int offset) {
			}

			@Override
			public void onDragTouch(View tagView, MotionEvent ev) {
			}
		});
		// In edit mode, a tap on the sticker layout makes a new tag.
		view.setMode(ImageShowView.MODE_EDIT);
		// The size is saved with each tag as its view width, for example 320 below.
		view.setImageSize(size);
		view.initViews();
		idle();
		return view;
	}

	private static void idle() {
		// This runs the main looper's posts that fall due within 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static RelativeLayout.LayoutParams place(View tag) {
		return (RelativeLayout.LayoutParams) tag.getLayoutParams();
	}

	@Test
	public void tappedTagIsSavedWhereItIsAndComesBackScaled() {
		ImageShowView view = show(320);
		touch(view.stickerLayout, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view.stickerLayout, MotionEvent.ACTION_UP, 100, 200);
		TagView tag = view.tagViews.get(0);
		((EditText) view.getRootView().findViewById(R.id.et_message_edit)).setText("标签");
		idle();
		// The new tag is placed at the tap point.
		assertEquals(100, place(tag).leftMargin);
		assertEquals(200, place(tag).topMargin);

		// Dragging moves it by the finger's steps and saves the new place.
		touch(tag, MotionEvent.ACTION_DOWN, 110, 210);
		touch(tag, MotionEvent.ACTION_MOVE, 140, 190);
		view.getRootView().findViewById(R.id.tv_message_submit).performClick();
		StickerText saved = view.getStickerTexts().get(0);
		assertEquals("标签", saved.getText());
		// The finger moved +30, -20 (from 110,210 to 140,190), so 100 + 30 = 130 and 200 - 20 =
		// 180.
		assertEquals(130, saved.getOriginX(), 0);
		assertEquals(180, saved.getOriginY(), 0);
		assertEquals(320, saved.getImageViewWidth(), 0);

		// A view half the size shows it at half the distances.
		ImageShowView half = show(160);
		List<StickerText> texts = new ArrayList<StickerText>(view.getStickerTexts());
		half.showStickerTexts(texts);
		idle();
		// The scaled places are checked only after a further layout pass.
		half.stickerLayout.requestLayout();
		idle();
		TagView shown = half.tagViews.get(0);
		assertEquals("标签", shown.getText().toString());
		// Half of 130 is 65 and half of 180 is 90, because the view is 160 against the saved 320.
		assertEquals(65, place(shown).leftMargin);
		assertEquals(90, place(shown).topMargin);

		// Tapping it asks, then deletes it.
		shown.performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.btn_contract_popup_window_confirm).performClick();
		idle();
		assertTrue(half.getStickerTexts().isEmpty());
		// -1 means the tag view has left the layout.
		assertEquals(-1, half.stickerLayout.indexOfChild(shown));
	}

	/** With no drag listener a tap still makes a tag, whose text may have "[/e]" before "[e]". */
	@Test
	public void tapWithoutDragListenerMakesTagOfAnyText() {
		ImageShowView view = show(320);
		view.setStickerListener(null);
		// Only ACTION_UP is sent: the tag is made without a preceding ACTION_DOWN.
		touch(view.stickerLayout, MotionEvent.ACTION_UP, 100, 200);
		((EditText) view.getRootView().findViewById(R.id.et_message_edit)).setText("1[/e]2[e]3");
		view.getRootView().findViewById(R.id.tv_message_submit).performClick();
		assertEquals("1[/e]2[e]3", view.getStickerTexts().get(0).getText());
	}
}
