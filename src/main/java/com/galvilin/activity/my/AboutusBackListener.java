/*
 * Click listener that finishes the AboutusActivity it was built with, so whatever view it is
 * attached to closes that screen.
 */
package com.galvilin.activity.my;

import android.view.View;

final class AboutusBackListener implements View.OnClickListener
{
    /*
     * Instance variables
     */
    final AboutusActivity activity;

    /*
     * Constructors
     */
    AboutusBackListener(AboutusActivity aboutusActivity)
    {
        activity = aboutusActivity;
    }

    /*
     * Override methods
     */
    public final void onClick(View v)
    {
        activity.finish();
    }
    
}
