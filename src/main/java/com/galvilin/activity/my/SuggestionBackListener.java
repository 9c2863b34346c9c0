/*
 * Click listener that finishes the SuggestionActivity it was built with, closing that screen from
 * whatever view it is attached to.
 */
package com.galvilin.activity.my;

import android.view.View;

final class SuggestionBackListener implements View.OnClickListener
{
    /*
     * Instance variables
     */
    final SuggestionActivity activity;

    /*
     * Constructors
     */
    SuggestionBackListener(final SuggestionActivity suggestionActivity)
    {
        activity = suggestionActivity;
    }

    /*
     * Override methods
     */
    public final void onClick(View v)
    {
        activity.finish();
    }
}
