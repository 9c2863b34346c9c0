/*
 * Handles the action sheet opened by a long press on a message. Choice 1 removes the message at
 * the bound position from the activity's list, sends a delete intent for it and refreshes the
 * list.
 */
package com.galvilin.activity.message;

import android.content.Intent;

import com.android.util.widget.ActionSheetListener;
import com.galvilin.bean.ConversationMessage;

final class DeleteMessageListener implements ActionSheetListener {

	final ConversationAdapter adapter;
	private final int position;

	DeleteMessageListener(ConversationAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onSelected(int index) {
		// Any other index does nothing.
		switch (index) {
		case 1:
			ConversationMessage message = adapter.activity.messages.remove(position);
			Intent intent = new Intent("com.galvilin.INTENT_DATABASE_DELETE_MESSAGE");
			// The removed object itself goes into the intent extra, keyed by the class name.
			intent.putExtra(ConversationMessage.class.getName(), message);
			adapter.activity.sendWithWaitDialog(intent, null, true);
			adapter.activity.adapter.notifyDataSetChanged();
			break;
		}

	}

}
