/*
 * Receives Universal Image Loader callbacks for the portrait. Only when loading completes does it
 * blur the bitmap into the background of MyFragment's portrait container through
 * DeviceUtil.blurBackground. Cancelled, failed and started events are ignored, so the container
 * keeps whatever background it already had.
 */
package com.galvilin.activity.my;

import android.graphics.Bitmap;
import android.view.View;

import com.android.util.common.DeviceUtil;
import com.galvilin.activity.BattleApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class PortraitLoadingListener implements ImageLoadingListener
{
    /*
     * Instance variables
     */
    final PortraitPreDrawListener parent;

    /*
     * Constructors
     */
    PortraitLoadingListener(final PortraitPreDrawListener preDrawListener)
    {
        parent = preDrawListener;
    }

    /*
     * Override methods
     */
    public final void onLoadingCancelled(String imageUri, View view)
    {
    }

    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        // The fragment is reached through the pre-draw listener that started this load.
        DeviceUtil.blurBackground(BattleApplication.getAppContext(), bitmap, parent.fragment.portraitContainer);
    }

    public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    public final void onLoadingStarted(String imageUri, View view)
    {
    }
}
