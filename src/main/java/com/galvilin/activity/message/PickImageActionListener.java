/*
 * Handles the image source action sheet through PhotoPicker: choice 1 calls pickImage and choice 2
 * calls captureImage. Any other index does nothing.
 */
package com.galvilin.activity.message;

import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheetListener;

final class PickImageActionListener implements ActionSheetListener {

	final ConversationActivity activity;

	PickImageActionListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(int index) {
		switch (index) {
		case 1:
			// The listener is set before each request, so the shared PhotoPicker instance reports
			// back to this activity.
			PhotoPicker.getInstance().setListener(activity);
			PhotoPicker.getInstance().pickImage();
			break;
		case 2:
			PhotoPicker.getInstance().setListener(activity);
			PhotoPicker.getInstance().captureImage();
			break;
		}
	}

}
