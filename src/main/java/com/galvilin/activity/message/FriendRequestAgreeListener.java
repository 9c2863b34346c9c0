/*
 * Handles a tap on the agree button. It immediately swaps the buttons for the button's own caption
 * and marks the request accepted with send state 1. It then sends two intents through the
 * activity: a database update carrying the changed message and an add-friend request. The
 * add-friend intent goes through sendHashedIntent, so its result is handled by the activity's
 * onBroadcast, which sends a greeting on success.
 */
package com.galvilin.activity.message;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.ConversationMessage;

/**
 * 同意好友请求.
 */
final class FriendRequestAgreeListener implements View.OnClickListener {
	final FriendRequestAdapter adapter;

	private final FriendRequestHolder holder;

	private final ConversationMessage message;

	/**
	 * @param adapter
	 * @param holder
	 * @param message
	 */
	FriendRequestAgreeListener(final FriendRequestAdapter adapter,
						final FriendRequestHolder holder,
						final ConversationMessage message) {
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// The state label reuses the button caption, so the row shows the same word the user
		// tapped.
		FriendRequestAdapter.showRequestState(this.holder, this.holder.agreeButton.getText().toString());

		Intent updateIntent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE");
		// 更新好友请求.
		message.setMessagesendstate(1);
		// 同意好友请求.
		updateIntent.putExtra(ConversationMessage.class.getName(), message);
		// The send state is changed before the message is attached, so the database update carries
		// the accepted value.
		this.adapter.activity.sendIntent(updateIntent);

		// 添加好友.
		Intent intentRequestFriend = new Intent("com.galvilin.INTENT_NETWORK_ADD_FRIEND");
		intentRequestFriend.putExtra(ConversationMessage.class.getName(), message);
		this.adapter.activity.sendHashedIntent(intentRequestFriend);
	}
}
