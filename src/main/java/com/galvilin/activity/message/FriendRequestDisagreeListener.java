/*
 * Handles a tap on the disagree button. It shows the button's caption in place of the buttons,
 * marks the request refused with send state -1, and asks the activity to send a database update
 * for that message. Unlike agreeing, no add-friend request is sent.
 */
package com.galvilin.activity.message;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.ConversationMessage;

/**
 * 拒绝好友请求.
 */
final class FriendRequestDisagreeListener implements View.OnClickListener {
	final FriendRequestAdapter adapter;

	private final FriendRequestHolder holder;

	private final ConversationMessage message;

	/**
	 * @param adapter
	 * @param holder
	 * @param message
	 */
	FriendRequestDisagreeListener(final FriendRequestAdapter adapter,
						final FriendRequestHolder holder, final ConversationMessage message) {
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Label first, so the row changes at once without waiting for the database.
		FriendRequestAdapter.showRequestState(this.holder, this.holder.disagreeButton.getText().toString());

		// 更新好友请求.
		message.setMessagesendstate(-1);

		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE");
		intent.putExtra(ConversationMessage.class.getName(), message);

		this.adapter.activity.sendIntent(intent);
	}
}
