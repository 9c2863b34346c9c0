/*
 * Opens the profile screen of one avatar drawn in the image details screen's avatar row. Each
 * instance holds the user that avatar shows, and reaches the activity through the pre-draw
 * listener that created it.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;

final class AvatarClickListener implements View.OnClickListener {

	private final UserBaseInformation information;

	final ContractAvatarPreDrawListener adapterHolder;

	AvatarClickListener(ContractAvatarPreDrawListener adapterHolder, UserBaseInformation information) {
		this.adapterHolder = adapterHolder;
		this.information = information;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapterHolder.imageDetailsActivity, UserProfileActivity.class);
		intent.putExtra(UserBaseInformation.class.getName(), information);
		adapterHolder.imageDetailsActivity.startActivity(intent);
	}
}
