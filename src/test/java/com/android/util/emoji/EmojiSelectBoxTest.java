/*
 * Builds the smallest layout EmojiSelectBox needs: an EditText, a ViewPager and a face index view
 * with the ids the box looks up. It attaches the box to the EditText through EmojiEditTarget and
 * clicks cells on a grid page. The test checks that a face is inserted as its text under one
 * ImageSpan, and that the delete cell removes the whole name first and then a single character.
 */
package com.android.util.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiSelectBoxTest {

	/**
	 * A face goes in at the cursor as its [name] under an image; the delete key takes the whole
	 * name away, and then a single character.
	 */
	@Test
	public void insertsAnEmoticonAndDeletesItWhole() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText edit = new EditText(activity);
		root.addView(edit);
		ViewPager pager = new ViewPager(activity);
		pager.setId(R.id.emoji_select_box_viewpager);
		// A fixed 400 px height gives the pager a real size, so it can lay out its grid pages.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
		LinearLayout index = new LinearLayout(activity);
		index.setId(R.id.emoji_select_box_face_index_view);
		root.addView(index);
		activity.setContentView(root);

		EmojiSelectBox box = new EmojiSelectBox(activity, root);
		box.setEditor(new EmojiEditTarget(edit));
		edit.setText("好");
		// With the cursor after "好", the face is added at index 1.
		edit.setSelection(1);
		// Idling lets the pager create its page views before they are searched.
		shadowOf(Looper.getMainLooper()).idle();

		GridView page = null;
		// Keeps the last GridView among the pager's children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GridView) {
				page = (GridView) pager.getChildAt(i);
			}
		}
		// Cell 1 inserts emojiTexts[1] after "好" and spans it with exactly one ImageSpan.
		page.performItemClick(page.getChildAt(1), 1, 1);
		assertEquals("好" + EmojiSpanBuilder.emojiTexts[1], edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

		// Cell 20 acts as delete: the first press removes the whole face name, and the second
		// press removes "好".
		page.performItemClick(page.getChildAt(20), 20, 20);
		assertEquals("好", edit.getText().toString());
		page.performItemClick(page.getChildAt(20), 20, 20);
		assertEquals("", edit.getText().toString());
	}
}
