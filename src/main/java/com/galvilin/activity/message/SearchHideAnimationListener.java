/*
 * Listens to the slide-back animation started by SearchNewFriendsActivity.hideSearch. All three
 * callbacks are empty, because hideSearch already restores the views and clears search mode before
 * the animation starts.
 */
package com.galvilin.activity.message;

import android.view.animation.Animation;

/**
 * 隐藏搜索模式的监听器.
 */
final class SearchHideAnimationListener implements Animation.AnimationListener {
	final SearchNewFriendsActivity activity;

	/**
	 * 构造器.
	 * @param activity
	 */
	SearchHideAnimationListener(final SearchNewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
