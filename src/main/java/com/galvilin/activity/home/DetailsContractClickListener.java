/*
 * Opens ContractorActivity from the image details screen and passes it the image's contract list
 * as a parcelable array list.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.UserBaseInformation;

import java.util.ArrayList;

/**
 * Opens the full list of the image's contractors from the details header.
 */
final class DetailsContractClickListener implements View.OnClickListener {

	final ImageDetailsActivity imageDetailsActivity;

	DetailsContractClickListener(ImageDetailsActivity imageDetailsActivity) {
		this.imageDetailsActivity = imageDetailsActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(imageDetailsActivity, ContractorActivity.class);
		// The key joins the class names of ArrayList and UserBaseInformation; the raw cast fails
		// unless getContractList returns an ArrayList.
		intent.putParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName(),
				(ArrayList) imageDetailsActivity.image.getContractList());
		imageDetailsActivity.startActivity(intent);
	}
}
