/*
 * Opens the profile screen for the stored user. The record is rebuilt from stored preferences on
 * each click instead of being read from activity state. It goes in under the same extra key that
 * OpenOtherProfileListener uses.
 */
package com.galvilin.activity.message;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

final class OpenSelfProfileListener implements View.OnClickListener {

	final ConversationAdapter adapter;

	OpenSelfProfileListener(ConversationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.activity, UserProfileActivity.class);
		// The nickname fills both the second and third constructor arguments.
		UserBaseInformation userInfo = new UserBaseInformation(UserPreferences.getUserId(), UserPreferences.getNickname(), UserPreferences.getNickname(), UserPreferences.getHeadingUrl());
		intent.putExtra(UserBaseInformation.class.getName(), userInfo);
		adapter.activity.startActivity(intent);
	}

}
