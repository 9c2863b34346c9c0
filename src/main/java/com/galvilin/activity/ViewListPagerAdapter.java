/*
 * Shows a fixed list of views as ViewPager pages: the view at each position is added to the pager
 * when instantiated, removed when destroyed, and returned as that page's key.
 */
package com.galvilin.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {
	List<View>	views;

	public ViewListPagerAdapter(List<View> views) {
		this.views = views;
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
		((ViewPager) container).addView(views.get(position));
		// Returning the view itself makes it the key that isViewFromObject compares by identity.
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		return container == object;
	}
}
