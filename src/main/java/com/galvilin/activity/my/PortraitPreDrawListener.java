/*
 * One-shot pre-draw listener on MyFragment's portrait container. On the first pre-draw it
 * unregisters itself and asks ImageLoader to load the stored portrait URL, handing the bitmap to
 * PortraitLoadingListener.
 */
package com.galvilin.activity.my;

import android.view.ViewTreeObserver;

import com.galvilin.bean.UserPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

final class PortraitPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    /*
     * Instance variables
     */
    final MyFragment fragment;

    /*
     * Constructors
     */
    PortraitPreDrawListener(final MyFragment myFragment)
    {
        fragment = myFragment;
    }

    /*
     * Override methods
     */
    public final boolean onPreDraw()
    {
        // Removing itself first makes the load happen once rather than on every frame; returning
        // true lets the draw proceed.
        fragment.portraitContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        ImageLoader.getInstance().loadImage(UserPreferences.getHeadingUrl(), new PortraitLoadingListener(this));
        return true;
    }
}
