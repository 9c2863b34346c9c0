package com.galvilin.view;

import static com.galvilin.activity.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A row that slides its front view left to reveal the view behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeLayoutTest {

	/** Lets the row slide to where it settles. */
	private static void settle(SwipeLayout row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the clock has moved past the slide, computeScroll applies the scroller's final
		// position.
		row.computeScroll();
	}

	@Test
	public void slowDragsOpenTheRowAndLeaveItOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeLayout row = new SwipeLayout(activity, null);
		row.addView(new View(activity), new LinearLayout.LayoutParams(300, 50));
		// The front view is 300 wide and the view behind it is 100 wide, so half of the view
		// behind is 50.
		row.addView(new View(activity), new LinearLayout.LayoutParams(100, 50));
		// Views added in code skip inflation, so onFinishInflate is called by hand.
		row.onFinishInflate();
		activity.setContentView(row, new ViewGroup.LayoutParams(300, 50));
		shadowOf(Looper.getMainLooper()).idle();

		// The front view dragged left past half of the view behind it opens the row.
		touch(row, MotionEvent.ACTION_DOWN, 200, 25);
		touch(row, MotionEvent.ACTION_MOVE, 150, 25);
		// The drag totals 140 left, which is past the 50 that opens the row.
		touch(row, MotionEvent.ACTION_MOVE, 60, 25);
		touch(row, MotionEvent.ACTION_UP, 60, 25);
		settle(row);
		assertEquals(-100, row.firstChild.getLeft());
		// The view behind ends at 300 - 100 = 200.
		assertEquals(200, row.secondChild.getLeft());

		// The revealed view dragged right by less than half of it leaves the row open.
		touch(row, MotionEvent.ACTION_DOWN, 250, 25);
		touch(row, MotionEvent.ACTION_MOVE, 270, 25);
		touch(row, MotionEvent.ACTION_MOVE, 290, 25);
		// This drag moves 40 right, under the 50 that would close the row.
		touch(row, MotionEvent.ACTION_UP, 290, 25);
		settle(row);
		assertEquals(-100, row.firstChild.getLeft());
	}
}
