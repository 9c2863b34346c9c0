/*
 * Receives the result of loading the profile user's heading image. When it loads, it passes the
 * bitmap to DeviceUtil.blurBackground together with the profile's header layout, so the header
 * background is drawn from the user's own picture. Cancel, failure and start events do nothing, so
 * a failed load leaves the header as it was.
 */
package com.galvilin.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.android.util.common.DeviceUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ProfileImageLoadListener
  implements ImageLoadingListener
{
  final ProfilePreDrawListener parent;

  ProfileImageLoadListener(ProfilePreDrawListener paramProfilePreDrawListener)
  {
    this.parent = paramProfilePreDrawListener;
  }

  public final void onLoadingCancelled(String paramString, View paramView)
  {
  }

  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    // The header layout is reached through the parent pre-draw listener's profile, the same layout
    // that listener was watching.
    DeviceUtil.blurBackground(BattleApplication.getAppContext(), paramBitmap, this.parent.profile.headerLayout);
  }

  public final void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
  }

  public final void onLoadingStarted(String paramString, View paramView)
  {
  }
}
