/*
 * Reacts when the launch screen's three-second logo animation ends. A stored login leads to
 * OpenActivity.autoLogin; otherwise the login and register buttons become visible and slide in.
 */
package com.galvilin.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.galvilin.bean.UserPreferences;

final class OpenAnimationListener
  implements Animation.AnimationListener
{
  final OpenActivity activity;
  private final Animation showAnimation;
  private final LinearLayout loginLayout;

  OpenAnimationListener(OpenActivity paramOpenActivity, LinearLayout paramLinearLayout, Animation paramAnimation)
  {
    this.activity = paramOpenActivity;
    this.loginLayout = paramLinearLayout;
    this.showAnimation = paramAnimation;
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
    // Start and repeat events are ignored; only the end of the animation moves the launch flow on.
    if (UserPreferences.isLoggedIn())
    {
      OpenActivity.autoLogin(this.activity);
    }
    else
    {
      this.loginLayout.setVisibility(View.VISIBLE);
      this.loginLayout.startAnimation(this.showAnimation);
    }

  }

  @Override
public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
