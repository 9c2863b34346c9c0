/*
 * Handles the button that UserProfileActivity turns into a chat button once the viewed user is
 * known to be a friend. It opens ConversationActivity with that user's profile as a parcelable
 * extra.
 */
package com.galvilin.activity;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.message.ConversationActivity;
import com.galvilin.bean.UserBaseInformation;

final class ProfileChatClickListener
  implements android.view.View.OnClickListener
{
  final UserProfileActivity profile;

  ProfileChatClickListener(UserProfileActivity paramUserProfileActivity)
  {
    this.profile = paramUserProfileActivity;
  }

  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.profile, ConversationActivity.class);
    localIntent.putExtra(UserBaseInformation.class.getName(), this.profile.userInfo);
    this.profile.startActivity(localIntent);
  }
}
