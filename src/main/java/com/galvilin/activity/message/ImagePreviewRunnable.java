package com.galvilin.activity.message;

import android.view.View;

final class ImagePreviewRunnable implements Runnable {
	
	final HideKeyboardClickListener outer;

	private final View view;

	ImagePreviewRunnable(HideKeyboardClickListener outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public final void run() {
		ConversationActivity.showImageSourceMenu(outer.activity, view);
	}

}
