/*
 * Checks the action sheet from ActionSheet.create against a Robolectric activity. The test opens
 * the sheet twice through show and clicks one button each time. The listener appends each reported
 * index to picked, which is compared with the expected order only at the end, so the order of the
 * clicks matters.
 */
package com.android.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.util.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

	/**
	 * Holds every index the listener receives, from both sheets of the test, in click order; JUnit
	 * 4 builds a new instance for each test method, so the list starts empty.
	 */
	private final List<Integer> picked = new ArrayList<Integer>();

	/**
	 * Anchors the sheet on the decor view with three items, then idles the main looper so anything
	 * posted while building it has run before Robolectric's latest popup window is read and
	 * returned.
	 */
	private PopupWindow show(Activity activity) {
		ActionSheet.create(activity, activity.getWindow().getDecorView(), "相册", "相机", "取消关注")
				.setListener(new ActionSheetListener() {
					@Override
					public void onSelected(int index) {
						picked.add(index);
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The rows show the items last first; each reports its place in the call, 1-based, and the
	 * cancel button reports 0. Either closes the sheet.
	 */
	@Test
	public void reportsThePickedItemAndZeroOnCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		PopupWindow sheet = show(activity);
		ListView list = (ListView) sheet.getContentView().findViewById(Ids.popup_window_bottom_list);
		// Row 0 holds the third item passed to create, so the rows run last first: row 0 is item
		// 3, row 1 is item 2, row 2 is item 1.
		Button row = (Button) list.getChildAt(0).findViewById(Ids.popup_window_list_item_button);
		assertEquals("取消关注", row.getText().toString());
		((Button) list.getChildAt(2).findViewById(Ids.popup_window_list_item_button)).performClick();
		// The click on row 2 hit the first item of the call, so the listener got 1, and the sheet
		// closed.
		assertFalse(sheet.isShowing());

		sheet = show(activity);
		// The cancel button sits outside the list and reports 0.
		sheet.getContentView().findViewById(Ids.popup_window_action_cancel).performClick();
		assertFalse(sheet.isShowing());

		// Row 2 gave 1, then cancel gave 0; List.equals compares in order, so the clicks must have
		// been reported in this sequence.
		assertEquals(List.of(1, 0), picked);
	}
}
