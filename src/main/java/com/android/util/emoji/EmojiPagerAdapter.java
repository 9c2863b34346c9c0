/*
 * Pages over a fixed list of prebuilt views, adding a page's view to the pager when the page is
 * instantiated and removing it when it is destroyed. The view itself serves as the page key, so
 * `isViewFromObject` compares by identity.
 */
package com.android.util.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class EmojiPagerAdapter extends PagerAdapter {

	final EmojiSelectBox owner;
	private List<View> views;

	public EmojiPagerAdapter(EmojiSelectBox owner, List views) {
		this.owner = owner;
		this.views = views;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.removeView(views.get(position));
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// The default position result means existing pages are kept when the data set changes.
		return super.getItemPosition(object);
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
