/*
 * LinearLayout of two children whose dragging is handled by a ViewDragHelper with
 * SwipeDragCallback. Touches pass through the helper for interception and handling, and
 * computeScroll keeps settle animations running. onMeasure records the width of the second child,
 * which starts hidden, for the callback.
 */
package com.galvilin.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {
	ViewDragHelper dragHelper;
	View firstChild;
	View secondChild;
	int dragOffset;
	private final double maxDragDistance = 800.0D;
	int secondWidth;

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public SwipeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		dragHelper = ViewDragHelper.create(this, new SwipeDragCallback(this));
	}

	public void computeScroll() {
		super.computeScroll();
		// Each call advances the settling view one step; requesting another frame repeats this
		// until settling ends.
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	protected void onFinishInflate() {
		// The layout must declare at least two children.
		firstChild = getChildAt(0);
		secondChild = getChildAt(1);
		secondChild.setVisibility(View.GONE);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return (dragHelper.shouldInterceptTouchEvent(event))
				|| (super.onInterceptTouchEvent(event));
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured width of the second view, read by the drag callback; LinearLayout skips it
		// while it is GONE, so it is measured here.
		measureChild(secondChild, widthMeasureSpec, heightMeasureSpec);
		secondWidth = secondChild.getMeasuredWidth();
	}

	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// True claims every touch so the helper sees the whole gesture.
		return true;
	}
}
