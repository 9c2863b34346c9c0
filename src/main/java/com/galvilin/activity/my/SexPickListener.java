/*
 * Applies the sex chosen on UserInformationActivity's wheel, whose items are "女" at 0 and "男" at
 * 1. It shows and saves the matching text, keeps the index for the next opening and sends a "sex"
 * modify request.
 */
package com.galvilin.activity.my;

import com.galvilin.bean.UserPreferences;
import com.galvilin.view.OnSubmitListener;

final class SexPickListener implements OnSubmitListener
{
    /*
     * Instance variables
     */
    final UserInformationActivity activity;

    /*
     * Constructors
     */
    SexPickListener(UserInformationActivity userInformationActivity)
    {
        activity = userInformationActivity;
    }

    /*
     * Override methods
     */
    public final void onSubmit(int firstIndex, int secondIndex)
    {
        // Any other index leaves the text and preference unchanged, but the index is still stored
        // and the current text is sent again.
        if(firstIndex == 0)
        {
            activity.sexView.setText("女");
            UserPreferences.setSex("女");
        }
        else if(firstIndex == 1)
        {
            activity.sexView.setText("男");
            UserPreferences.setSex("男");
        }
        activity.sexIndex = firstIndex;
        activity.sendUserInfoBroadcast("sex", activity.sexView.getText().toString());
    }

}
