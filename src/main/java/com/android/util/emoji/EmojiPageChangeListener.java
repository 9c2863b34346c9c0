/*
 * Keeps EmojiSelectBox's current page and dots in step with the pager and bounces back from the
 * blank pages at both ends. The pager holds a blank page at position 0 and at the end, so pager
 * position p shows grid page p-1.
 */
package com.android.util.emoji;

import android.support.v4.view.ViewPager;

import com.android.util.R;

final class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

	final EmojiSelectBox owner;
	
	EmojiPageChangeListener(EmojiSelectBox owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// `currentPage` is the grid index that `onItemClick` uses to choose which adapter to read
		// from.
		owner.currentPage = position - 1;
		owner.highlightIndex(position);
		// Landing on a blank end page moves the pager back to the nearest real page, which selects
		// that page in turn, and its dot is marked as active.
		if (position == owner.indexImages.size() - 1 || position == 0) {
			if (position == 0) {
				owner.viewPager.setCurrentItem(position + 1);
				owner.indexImages.get(1).setBackgroundResource(R.drawable.icon_jw_face_index_prs);				
			} else {
				owner.viewPager.setCurrentItem(position - 1);
				owner.indexImages.get(position - 1).setBackgroundResource(R.drawable.icon_jw_face_index_prs);				
			}
		}
	}
}
