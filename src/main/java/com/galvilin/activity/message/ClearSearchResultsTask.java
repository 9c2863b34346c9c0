/*
 * Empties the search activity's result list and tells its adapter to redraw, so the search view
 * stops showing earlier users.
 */
package com.galvilin.activity.message;

/**
 * 清空搜索结果的任务.
 */
final class ClearSearchResultsTask implements Runnable {
	final SearchNewFriendsActivity activity;

	/**
	 * 构造器.
	 * @param activity
	 */
	ClearSearchResultsTask(final SearchNewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.searchResults.clear();
		activity.searchResultAdapter.notifyDataSetChanged();
	}

}
