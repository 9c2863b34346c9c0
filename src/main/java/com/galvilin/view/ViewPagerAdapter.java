/*
 * Pager adapter whose pages are the given views themselves: instantiateItem adds the view at
 * position, destroyItem removes it, and isViewFromObject compares by identity. The list is held by
 * reference, not copied.
 */
package com.galvilin.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class ViewPagerAdapter extends PagerAdapter {
	List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views=views;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
