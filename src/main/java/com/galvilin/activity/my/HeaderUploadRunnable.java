/*
 * Saves the picked or captured avatar as a new JPEG in the cache directory and shows it at once in
 * the avatar view. It then asks for the upload through a MODIFY_HEADER request with a wait dialog.
 * UserInformationActivity posts this task after a crop result.
 */
package com.galvilin.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;

import com.android.util.common.DeviceUtil;
import com.android.util.common.PhotoPicker;

import java.io.File;

final class HeaderUploadRunnable implements Runnable
{
    /*
     * Instance variables
     */
    final UserInformationActivity activity;

    /*
     * Constructors
     */
    HeaderUploadRunnable(UserInformationActivity userInformationActivity)
    {
        activity = userInformationActivity;
    }

    public final void run()
    {
        // The file name is the current time in milliseconds, so each run writes a new file instead
        // of overwriting the last one.
        String filePath = DeviceUtil.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = PhotoPicker.getInstance().loadScaledBitmap();
        PhotoPicker.saveBitmap(bitmap, filePath);
        activity.avatarView.displayImageIfNotNull("file://" + filePath);
        Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER");
        intent.putExtra("imagePath", filePath);
        activity.sendWithWaitDialog(intent, "", true);
    }
}
