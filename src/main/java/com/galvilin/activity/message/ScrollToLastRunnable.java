/*
 * Moves the conversation list selection to the position equal to the message count.
 */
package com.galvilin.activity.message;

final class ScrollToLastRunnable implements Runnable {
	
	final ConversationActivity activity;

	ScrollToLastRunnable(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.listView.setSelection(activity.messages.size());
	}

}
