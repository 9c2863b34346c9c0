/*
 * Redraws the conversation list and then selects the position equal to the message count, which
 * moves it to the last row. The redraw comes first so the list already holds the new rows when the
 * selection is applied.
 */
package com.galvilin.activity.message;

import java.util.ArrayList;

/**
 * 列表滚动到最底部的任务.
 */
final class ConversationScrollTask implements Runnable {
	final ConversationActivity activity;

	private final ArrayList messages;

	ConversationScrollTask(ConversationActivity activity, final ArrayList messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
		activity.listView.setSelection(messages.size());
	}
}
