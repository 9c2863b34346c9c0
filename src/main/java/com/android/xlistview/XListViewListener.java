package com.android.xlistview;

import android.view.View;

/**
 * Callbacks of XListView; view is the list itself, so one listener can serve several lists.
 */
public interface XListViewListener {

	/**
	 * The list stays refreshing, and ignores pulls, until stopRefresh.
	 */
	void onRefresh(View view);

	/**
	 * No further load starts until stopLoadMore.
	 */
	void onLoadMore(View view);
}
