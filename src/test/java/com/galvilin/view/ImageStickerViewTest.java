package com.galvilin.view;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;
import com.galvilin.cloud.CloudFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * The sticker rules the publish and stick screens rest on: what is saved of a sticker, how it
 * comes back on a view of another size, mirroring and removing.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageStickerViewTest {

	private Sticker sticker;

	@Before
	public void setUp() throws Exception {
		// The sticker images are cached on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sticker = new Sticker();
		// A file url keeps the sticker image local.
		sticker.setUrl(Uri.fromFile(new File(CloudFixture.pictureFile("sticker.png"))).toString());
		sticker.setId("sticker");
		sticker.setImageId("image");
	}

	/** A sticker view laid out at this size, with its stickers taking touches. */
	private static ImageStickerView view(int width, int height) {
		ImageStickerView view = new ImageStickerView(RuntimeEnvironment.getApplication(), null);
		// Saved sticker geometry is taken relative to this size.
		view.layout(0, 0, width, height);
		view.setEditMode(0);
		return view;
	}

	/** One touch event with a finger at each x, y pair. */
	private static void touch(ImageStickerView view, int action, float... xy) {
		// The values are read as x, y pairs; an odd last value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time, event time, meta state and button state are 0, precision is 1, and device,
		// edge flags, source and flags are 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	private static void tap(ImageStickerView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A sticker dragged and pinched on a tall view comes back on a wide one at the same place,
	 * size and angle relative to the view.
	 */
	@Test
	public void geometryIsSavedAndRestoredRelativeToTheView() {
		ImageStickerView tall = view(320, 480);
		// A new sticker sits at the centre of the screen-wide square, at 0.3 of the view width.
		tall.onSticker(sticker);
		touch(tall, MotionEvent.ACTION_DOWN, 160, 160);
		touch(tall, MotionEvent.ACTION_MOVE, 100, 300);
		touch(tall, MotionEvent.ACTION_UP, 100, 300);
		// Two fingers spread from 50 to 100 px apart while turning a quarter back.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(tall, MotionEvent.ACTION_DOWN, 100, 300);
		touch(tall, MotionEvent.ACTION_POINTER_DOWN | second, 100, 300, 150, 300);
		touch(tall, MotionEvent.ACTION_MOVE, 100, 300, 100, 200);
		touch(tall, MotionEvent.ACTION_POINTER_UP | second, 100, 300, 100, 200);
		touch(tall, MotionEvent.ACTION_UP, 100, 300);

		StickerImage saved = tall.getStickerImages().get(0);
		assertEquals("sticker", saved.getId());
		assertEquals("image", saved.getImageId());
		assertEquals(sticker.getUrl(), saved.getUrl());
		assertEquals(100, saved.getCenterX(), 0.01);
		assertEquals(300, saved.getCenterY(), 0.01);
		// The fingers turn from the vector (50, 0) to (0, -100), which is -90 degrees in screen
		// coordinates.
		assertEquals(-90, saved.getAngle(), 0.01);
		// 96 (0.3 × 320) is doubled because the fingers spread from 50 to 100 px.
		assertEquals(192, saved.getWidth(), 0.01);

		ImageStickerView wide = view(640, 240);
		wide.addStickerImages(tall.getStickerImages());
		StickerImage restored = wide.getStickerImages().get(0);
		// 100 / 320 × 640 = 200, 300 / 480 × 240 = 150, and the width scales with the view width:
		// 192 / 320 × 640 = 384.
		assertEquals(200, restored.getCenterX(), 0.01);
		assertEquals(150, restored.getCenterY(), 0.01);
		assertEquals(384, restored.getWidth(), 0.01);
		assertEquals(-90, restored.getAngle(), 0.01);
		assertEquals("sticker", restored.getId());
	}

	/**
	 * Releasing on the top-right handle mirrors the selected sticker, on the bottom-left one
	 * removes it and its record, and leaves the other sticker as it was.
	 */
	@Test
	public void handlesMirrorAndRemoveTheSelectedSticker() {
		ImageStickerView view = view(320, 320);
		view.onSticker(sticker);
		touch(view, MotionEvent.ACTION_DOWN, 160, 160);
		touch(view, MotionEvent.ACTION_MOVE, 240, 240);
		touch(view, MotionEvent.ACTION_UP, 240, 240);
		// The second sticker is 96 px square at the centre; its handles are 20 px out from the
		// corners.
		view.onSticker(sticker);
		// The corners are at 112 and 208, so the top-right handle is at (228, 92).
		tap(view, 228, 92);

		List<StickerImage> saved = view.getStickerImages();
		assertEquals(0, saved.get(0).getIsMirror());
		assertEquals(1, saved.get(1).getIsMirror());
		ImageStickerView other = view(320, 320);
		other.addStickerImages(saved);
		// Mirroring survives a restore on another view.
		assertEquals(1, other.getStickerImages().get(1).getIsMirror());

		tap(view, 92, 228);
		// saved was read before the removal yet shrinks, so getStickerImages returns the view's
		// own list.
		assertEquals(1, saved.size());
		assertEquals(240, saved.get(0).getCenterX(), 0);
		assertEquals(0, saved.get(0).getIsMirror());
	}

	/** The bottom-right handle dragged onto the sticker's centre leaves its angle as it was. */
	@Test
	public void scaleHandleDraggedOntoTheCentreKeepsTheAngle() {
		ImageStickerView view = view(320, 320);
		view.onSticker(sticker);
		// The bottom-right handle is at 208 + 20 = 228; at the centre its vector is zero, so it
		// gives no new angle.
		touch(view, MotionEvent.ACTION_DOWN, 228, 228);
		touch(view, MotionEvent.ACTION_MOVE, 160, 160);
		touch(view, MotionEvent.ACTION_UP, 160, 160);
		assertEquals(0, view.getStickerImages().get(0).getAngle(), 0.01);
	}
}
