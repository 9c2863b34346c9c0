/*
 * Runs the delayed step of HideKeyboardClickListener, showing the activity's image source menu
 * anchored to the clicked view.
 */
package com.galvilin.activity.message;

import android.view.View;

final class ImageSourceMenuRunnable implements Runnable {
	
	final HideKeyboardClickListener outer;

	private final View view;

	ImageSourceMenuRunnable(HideKeyboardClickListener outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public final void run() {
		ConversationActivity.showImageSourceMenu(outer.activity, view);
	}

}
