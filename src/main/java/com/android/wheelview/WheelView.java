/*
 * Draws a scrolling picker and turns vertical drags into changes of the current item. onMeasure
 * asks for visibleItems rows, each twice the text size. onDraw fills the middle band, then draws
 * the rows around currentItem shifted by scrollingOffset. onTouchEvent adds each move to
 * scrollingOffset, and each time it passes half a row, it trades a row of offset for one step of
 * currentItem through setCurrentItem, so the listeners hear every step.
 */
package com.android.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.resources.DrawableIds;
import com.android.resources.LineBorderIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visibleItems rows of its adapter with the current item in the middle
 * band. Dragging moves the selection row by row; every change of the current item, dragged or
 * set in code, goes to the changing listeners.
 */
public class WheelView extends View {

	private ListWheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Drawable centerDrawable;
	private final Paint textPaint;
	private final Paint linePaint;

	/** 拖动中未满一行的偏移 */
	private int scrollingOffset = 0;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(DrawableIds.wheel_bg);
		centerDrawable = context.getResources().getDrawable(DrawableIds.wheel_val);
		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(LineBorderIds.province_line_border));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		// 18sp, converted to pixels with the display's scaled density.
		textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(ListWheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		// Without an adapter or items the call is ignored and currentItem is kept.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Setting the same item again notifies no listener.
		if (index != currentItem) {
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onWheelChanged(this, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		if (getHeight() > 0) {
			// Integer division: a 250-pixel view with 5 visible rows gives 50-pixel rows.
			return getHeight() / visibleItems;
		}
		// Before layout it falls back to the same row height that onMeasure uses.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is visibleItems rows of twice the text size, bounded by the parent's
		// spec.
		int height = resolveSize((int) (textPaint.getTextSize() * 2) * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;

		// - 选中行背景与上下分隔线
		centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerDrawable.draw(canvas);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);

		if (adapter == null) {
			return;
		}
		float textOffset = (textPaint.ascent() + textPaint.descent()) / 2;
		// One extra row is drawn above and below the visible ones, so rows sliding in during a
		// drag appear.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				// textOffset moves the baseline so the text is centred vertically on the row's
				// middle line.
				float y = center + i * itemHeight + scrollingOffset - textOffset;
				canvas.drawText(adapter.getItemText(index), getWidth() / 2, y, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parent views from taking the drag over as their own scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down brings earlier items into the middle.
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// Example: with 50-pixel rows, an offset of 130 steps back three items (130, 80, 30,
			// -20) and leaves -20.
			while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At either end the loops stop early, so this holds the offset within half a row.
			scrollingOffset = Math.max(-itemHeight / 2, Math.min(scrollingOffset, itemHeight / 2));
			invalidate();
			break;
		default:
			// Up or cancel drops the partial offset, so the current item snaps back into the
			// middle band.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
