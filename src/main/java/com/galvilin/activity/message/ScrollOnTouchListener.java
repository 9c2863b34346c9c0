/*
 * On any touch of the message list, closes the emoji box and schedules ScrollToBottomRunnable.
 * Returning false lets the list handle the touch itself, so normal scrolling still happens.
 */
package com.galvilin.activity.message;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ScrollOnTouchListener implements View.OnTouchListener {
	
	final ConversationActivity activity;

	ScrollOnTouchListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.messageEditView.hideEmojiBox();
		// 延时200ms滚动到底部
		new Handler().postDelayed(new ScrollToBottomRunnable(this), 200);
		return false;
	}
	
}
