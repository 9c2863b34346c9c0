/*
 * Action sheet handler for the image details screen: option 1 deletes the current image by its id,
 * option 2 saves it, and any other choice does nothing. Both go through static helpers on
 * ImageDetailsActivity.
 */
package com.galvilin.activity.home;

import com.android.util.widget.ActionSheetListener;

final class ImageDetailsActionListener implements ActionSheetListener {
	final ImageDetailsActivity imageDetailsActivity;

	ImageDetailsActionListener(ImageDetailsActivity imageDetailsActivity){
		this.imageDetailsActivity = imageDetailsActivity;
	}

	@Override
	public final void onSelected(int position) {
		if(position == 1) {
			ImageDetailsActivity.deleteImage(imageDetailsActivity, imageDetailsActivity.image.getId());
		}else if(position == 2) {
			ImageDetailsActivity.saveImage(imageDetailsActivity);
		}
	}
}
