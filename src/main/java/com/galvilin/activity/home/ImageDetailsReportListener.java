/*
 * Action sheet handler for the image details screen that passes the chosen action to static
 * helpers on ImageDetailsActivity. A report carries the current image's id, while saving needs
 * only the activity.
 */
package com.galvilin.activity.home;

import com.android.util.widget.ActionSheetListener;

/**
 * Option 1 reports this image, and option 2 saves it. Other values are ignored.
 */
final class ImageDetailsReportListener implements ActionSheetListener {
	final ImageDetailsActivity imageDetailsActivity;

	ImageDetailsReportListener(ImageDetailsActivity imageDetailsActivity){
		this.imageDetailsActivity = imageDetailsActivity;
	}

	@Override
	public final void onSelected(int which) {
		switch(which) {
			case 1:
				ImageDetailsActivity.reportImage(imageDetailsActivity, imageDetailsActivity.image.getId());
				break;
			case 2:
				ImageDetailsActivity.saveImage(imageDetailsActivity);
				break;
		}
	}
}
