/*
 * Draws a horizontal row of `count` dots, centred in the view, with the dot at `currentIndex`
 * using the selected drawable and every other dot using the unselected one. Callers set the count
 * and the selected index; each setter triggers a redraw.
 */
package com.android.image.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.image.R;
import com.android.util.common.DeviceUtil;

public class CircleScrollView extends View {
	// 当前索引,起始为0
	private int currentIndex = 0;
	// 要绘制的内容个数
	private int count = 0;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	/**
	 * Each dot is drawn `circleSize` wide, and dot centres step by `circleSize + circleSpacing`,
	 * so this value is the gap between neighbouring dots.
	 */
	private int circleSpacing = DeviceUtil.dpToPx(5.0F);	//绘制的图片之间的间距
	private int circleSize = DeviceUtil.dpToPx(5.0F);
	
	public CircleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDrawables();
	}

	public CircleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables();		
	}
	
	private void loadDrawables() {
		currentIndex = 0;
		count = 0;
		
		selectedDrawable = this.getContext().getResources().getDrawable(R.drawable.circle_selected);
		unselectedDrawable = this.getContext().getResources().getDrawable(R.drawable.circle_unselected);
	}
	
	/** Sets the number of dots, e.g. the pager's page count, and redraws. */
	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	/** Sets the dot drawn as selected, e.g. the pager's current page, and redraws. */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		//居中起始坐标
		int startLeft = (width - (count - 1) * (circleSize + circleSpacing)) / 2;		
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 leaves every dot unselected, and a count of 0 draws
			// nothing.
			Drawable drawable = i == currentIndex ? selectedDrawable : unselectedDrawable;
			
			drawable.setBounds(startLeft - circleSize / 2, (height - circleSize) / 2, startLeft + circleSize / 2 , (height + circleSize) / 2); 
			drawable.draw(canvas);
			
			startLeft += (circleSize + circleSpacing);
		}
	} 

}
