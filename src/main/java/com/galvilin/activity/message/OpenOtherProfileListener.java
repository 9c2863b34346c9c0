/*
 * Opens the profile screen for the other participant, passing the activity's userInfo as an extra
 * keyed by the UserBaseInformation class name.
 */
package com.galvilin.activity.message;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;

final class OpenOtherProfileListener implements View.OnClickListener {

	final ConversationAdapter adapter;

	OpenOtherProfileListener(ConversationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.activity, UserProfileActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), adapter.activity.userInfo);
		adapter.activity.startActivity(intent);
	}

}
