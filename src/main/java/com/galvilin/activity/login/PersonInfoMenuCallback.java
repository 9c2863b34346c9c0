/*
 * Handles the image-source action sheet: option 1 opens the gallery picker and option 2 the
 * camera, both through the shared PhotoPicker, and any other option does nothing.
 */
package com.galvilin.activity.login;

import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheetListener;

final class PersonInfoMenuCallback implements ActionSheetListener {
    final RegisterPersonInfomationActivity activity;

    PersonInfoMenuCallback(final RegisterPersonInfomationActivity registerPersonInfomationActivity) {
        activity = registerPersonInfomationActivity;
    }

    @Override
    public final void onSelected(final int option) {
        switch (option) {
        case 1:
            // The listener is set again before each request so that the shared picker reports to
            // this activity.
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
