/*
 * Defers loading the profile user's heading image until the header layout is about to draw. Then
 * ProfileImageLoadListener can blur that image onto the header.
 */
package com.galvilin.activity;

import android.view.ViewTreeObserver;

import com.nostra13.universalimageloader.core.ImageLoader;

final class ProfilePreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  final UserProfileActivity profile;

  ProfilePreDrawListener(UserProfileActivity paramUserProfileActivity)
  {
    this.profile = paramUserProfileActivity;
  }

  public final boolean onPreDraw()
  {
    // Removing itself first makes this run only once; returning true lets the current frame draw.
    this.profile.headerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
    ImageLoader.getInstance().loadImage(this.profile.userInfo.getHeadingurl(), new ProfileImageLoadListener(this));
    return true;
  }
}
