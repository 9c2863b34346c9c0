/*
 * Moves the conversation list selection to one past the message count, the bottom of the list.
 */
package com.galvilin.activity.message;

final class ScrollToBottomRunnable implements Runnable {
	
	final ScrollOnTouchListener listener;

	ScrollToBottomRunnable(ScrollOnTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.listView.setSelection(listener.activity.messages.size() + 1);
	}
	
}
