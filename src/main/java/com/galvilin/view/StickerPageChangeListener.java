/*
 * On page selection, slides the StickControllLayout's cursor view from the old tab to the new one
 * over 300 ms. It then reports the index to the layout's pageChangeListener, if one is set.
 */
package com.galvilin.view;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

final class StickerPageChangeListener implements ViewPager.OnPageChangeListener {

	final StickControllLayout layout;

	StickerPageChangeListener(StickControllLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int pageIndex, float pageOffset, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		// Each tab slot is stickerWidth plus pageOffset on both sides; for example, width 100 and
		// offset 20 put page 2 at 140 * 2 = 280 px.
		int to = (layout.pageOffset * 2 + layout.stickerWidth) * pageIndex;
		int from = (layout.pageOffset * 2 + layout.stickerWidth) * layout.selectedPage;
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		// selectedPage is updated only after the start position is computed from it, so the next
		// animation starts where this one ends; fillAfter holds the cursor there.
		layout.selectedPage = pageIndex;
		animation.setDuration(300);
		animation.setFillAfter(true);
		layout.cursorView.startAnimation(animation);

		if (layout.pageChangeListener != null) {
			layout.pageChangeListener.onPageSelect(pageIndex);
		}
	}
}
