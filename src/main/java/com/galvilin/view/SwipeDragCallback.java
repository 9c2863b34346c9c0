/*
 * Drag callback that moves two children side by side to reveal the hidden second child and hide it
 * again. Whichever child is dragged, the other moves by the same dx. The first child's left is
 * stored in dragOffset, and on release the first child settles either fully open at minus
 * secondWidth or closed at 0.
 */
package com.galvilin.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

final class SwipeDragCallback extends ViewDragHelper.Callback {
	final SwipeLayout layout;
	
	SwipeDragCallback(SwipeLayout layout) {
		this.layout=layout;
	}

	@Override
	public final int clampViewPositionHorizontal(View child, int left, int dx) {
		if (child==layout.firstChild) {
			// With paddingLeft 0, secondWidth 200 and a 1080-wide first child, the first child
			// stays within -200..0 and the second within 880..1080.
			final int leftBound=-layout.getPaddingLeft()-layout.secondWidth;
			return Math.min(Math.max(leftBound, left), 0);
		} else {
			final int leftBound=layout.getPaddingLeft()+layout.firstChild.getMeasuredWidth()-layout.secondWidth;
			final int rightBound=layout.getPaddingLeft()+layout.firstChild.getMeasuredWidth()+layout.getPaddingRight();
			return Math.min(Math.max(left, leftBound), rightBound);
		}
	}
	
	@Override
	public final int getViewHorizontalDragRange(View child) {
		// The hidden width is reported as the horizontal drag range.
		return layout.secondWidth;
	}
	
	@Override
	public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		// dragOffset keeps the first child's left, whichever child moved; onViewReleased compares
		// it against half the hidden width.
		layout.dragOffset=changedView==layout.firstChild?left:layout.firstChild.getLeft()+dx;
		if (changedView==layout.firstChild) {
			layout.secondChild.offsetLeftAndRight(dx);
		} else {
			layout.firstChild.offsetLeftAndRight(dx);
		}
		// The second child is shown on the first drag movement.
		if (layout.secondChild.getVisibility()==View.GONE)
			layout.secondChild.setVisibility(View.VISIBLE);
		layout.invalidate();
	}
	
	@Override
	public final void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);
		// Fast flings decide the direction; otherwise open once dragged past half of the hidden width
		boolean settleToOpen=true;
		if (xvel>800)
			settleToOpen=false;
		else if (xvel<-800)
			settleToOpen=true;
		else if (layout.dragOffset>-layout.secondWidth/2)
			settleToOpen=false;
		int leftBound=settleToOpen?-layout.secondWidth:0;
		// smoothSlideViewTo only starts the settle; the redraw posted on the next animation frame
		// lets the slide advance.
		layout.dragHelper.smoothSlideViewTo(layout.firstChild, leftBound, 0);
		layout.postInvalidateOnAnimation();
	}
	
	@Override
	public final boolean tryCaptureView(View child, int pointerId) {
		// Only the two children can be captured; any other child ignores drags.
		if (child==layout.firstChild||child==layout.secondChild)
			return true;
		else
			return false;
	}
}
