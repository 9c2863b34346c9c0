/*
 * Handles the choice made on the avatar action sheet of UserInformationActivity. It registers that
 * activity as the PhotoPicker listener, then starts either picking an existing image or capturing
 * a new one.
 */
package com.galvilin.activity.my;

import com.android.util.widget.ActionSheetListener;
import com.android.util.common.PhotoPicker;

final class AvatarSourceListener implements ActionSheetListener
{
    /*
     * Instance variables
     */
    final UserInformationActivity activity;

    /*
     * Constructors
     */
    AvatarSourceListener(UserInformationActivity userInformationActivity)
    {
        activity = userInformationActivity;
    }

    public final void onSelected(int index)
    {
        // Index 1 picks from the album and index 2 uses the camera; any other index does nothing.
        // setListener is called before each pick or capture, naming the activity as the receiver.
        switch(index)
        {
            case 1:
            {
                PhotoPicker.getInstance().setListener(this.activity);
                PhotoPicker.getInstance().pickImage();
                break;
            }
            case 2:
            {
                PhotoPicker.getInstance().setListener(this.activity);
                PhotoPicker.getInstance().captureImage();
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
