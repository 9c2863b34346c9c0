/*
 * Starts UserProfileActivity from the image details screen. It passes the owner's
 * UserBaseInformation under the class-name key that the feed's contractor avatars also use.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;

/**
 * Opens the profile of the image's owner from the details header.
 */
final class OwnerAvatarClickListener implements View.OnClickListener {

	final ImageDetailsActivity imageDetailsActivity;

	OwnerAvatarClickListener(ImageDetailsActivity imageDetailsActivity) {
		this.imageDetailsActivity = imageDetailsActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(imageDetailsActivity, UserProfileActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), imageDetailsActivity.image.getUserBaseInfo());
		imageDetailsActivity.startActivity(intent);
	}
}
