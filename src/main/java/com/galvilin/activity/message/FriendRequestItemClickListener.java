/*
 * Opens the profile screen for a friend request's sender when its avatar is tapped. It builds a
 * UserBaseInformation from the message's user id, nickname (passed twice) and icon URL.
 */
package com.galvilin.activity.message;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserBaseInformation;

/**
 * 点击头像打开用户资料的监听器.
 */
final class FriendRequestItemClickListener implements View.OnClickListener {
	final FriendRequestAdapter adapter;

	private final ConversationMessage message;

	/**
	 * 构造器.
	 * @param adapter
	 * @param message
	 */
	FriendRequestItemClickListener(final FriendRequestAdapter adapter, final ConversationMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		UserBaseInformation user
			= new UserBaseInformation(message.getUserid(), message.getNickname(), message.getNickname(), message.getIconurl());

		Intent intentProfile = new Intent(adapter.context, UserProfileActivity.class);
		intentProfile.putExtra(UserBaseInformation.class.getName(), user);
		// The adapter's context is the application context set by SearchNewFriendsActivity.
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		intentProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intentProfile);
	}
}
