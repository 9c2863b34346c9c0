package com.galvilin.activity.home;

import com.android.util.widget.ActionSheetListener;

/**
 * Option 1 loads the contact list for this image and opens contact settings, and option 2 saves
 * it. Other values are ignored.
 */
final class ImageDetailsRefreshListener implements ActionSheetListener {
	final ImageDetailsActivity imageDetailsActivity;

	ImageDetailsRefreshListener(ImageDetailsActivity imageDetailsActivity){
		this.imageDetailsActivity = imageDetailsActivity;
	}

	@Override
	public final void onOptionSelected(int which) {
		switch(which) {
			case 1:
				imageDetailsActivity.getContractListAndToContractSettingActivity(imageDetailsActivity.image.getId());
				break;
			case 2:
				imageDetailsActivity.saveImage();
				break;
		}
	}
}
