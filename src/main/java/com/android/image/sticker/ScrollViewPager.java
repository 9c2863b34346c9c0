/*
 * A ViewPager that ignores the user's swipes: `locked` starts true and nothing here changes it, so
 * pages move only through `setCurrentItem`.
 */
package com.android.image.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {
	private boolean locked = true;
	
	public ScrollViewPager(Context context) {
		super(context);
	}
	
	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false while locked leaves touches to the child views instead of letting the
		// pager take them.
		return locked ? false : super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return locked ? false : super.onTouchEvent(event);
	}
	
	/**
	 * This override and the two `setCurrentItem` overrides only delegate to ViewPager.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
