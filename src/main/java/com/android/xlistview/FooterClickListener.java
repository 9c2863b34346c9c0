package com.android.xlistview;

import android.view.View;

/**
 * Tapping the footer loads more when load-more is on and no load is running.
 */
final class FooterClickListener implements View.OnClickListener {

	private final XListView list;

	FooterClickListener(XListView list) {
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		// A running load blocks taps, so one load gets one onLoadMore.
		if (list.pullLoadEnable && !list.loading) {
			list.startLoading();
		}
	}
}
