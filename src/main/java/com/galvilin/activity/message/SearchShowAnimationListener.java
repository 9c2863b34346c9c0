/*
 * Completes the switch into search mode when the slide-up animation started by
 * SearchNewFriendsActivity ends. Only then does the search view become visible and searchActive
 * turn true.
 */
package com.galvilin.activity.message;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画显示搜索模式监听器.
 */
final class SearchShowAnimationListener implements Animation.AnimationListener {
	final SearchNewFriendsActivity activity;

	/**
	 * 构造器.
	 * @param activity
	 */
	SearchShowAnimationListener(final SearchNewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.searchView.setVisibility(View.VISIBLE);
		// Until this runs, hideSearch and the back key treat the screen as not in search mode.
		activity.searchActive = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
