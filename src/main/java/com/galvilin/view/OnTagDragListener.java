/*
 * Callbacks for a dragged tag: one gets its vertical offset, the other the touch event.
 */
package com.galvilin.view;

import android.view.MotionEvent;
import android.view.View;

public interface OnTagDragListener {
	void onDragVertical(View tagView, int offset);
	void onDragTouch(View tagView, MotionEvent ev);
}
