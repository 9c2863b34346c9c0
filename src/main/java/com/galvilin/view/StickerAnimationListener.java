/*
 * Chains the sticker popup's two animations. When the fade on the popup's content view ends, this
 * listener turns the grid, which the popup's constructor left GONE, visible and starts the
 * push_bottom_in animation on it. It ignores the start and repeat events.
 */
package com.galvilin.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galvilin.R;

final class StickerAnimationListener implements Animation.AnimationListener {
	private final Context context;
	final StickerPopupWindow popup;

	StickerAnimationListener(StickerPopupWindow popup, Context context) {
		this.popup=popup;
		this.context=context;
	}
		
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The grid must be made visible before its animation starts, or the slide-in would run on
		// a view that is not shown.
		popup.gridView.setVisibility(View.VISIBLE);			
		Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		popup.gridView.startAnimation(inAnimation); 
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
