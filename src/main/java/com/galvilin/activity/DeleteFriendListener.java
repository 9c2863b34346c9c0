/*
 * Handles the action sheet shown on another user's profile. Choosing the entry at index 1 sends a
 * delete-friend request for that user through sendHashedIntent, and the profile's onBroadcast
 * shows the outcome and closes the screen on success.
 */
package com.galvilin.activity;

import android.content.Intent;

import com.android.util.widget.ActionSheetListener;

final class DeleteFriendListener
  implements ActionSheetListener
{
  final UserProfileActivity profile;

  DeleteFriendListener(UserProfileActivity paramUserProfileActivity)
  {
    this.profile = paramUserProfileActivity;
  }

  @Override
  public final void onSelected(int paramInt)
  {
    // Index 1 is the only entry that acts; any other index, cancel included, does nothing.
    if (paramInt == 1)
    {
      Intent localIntent = new Intent("com.galvilin.INTENT_NETWORK_DELETE_FRIEND");
      localIntent.putExtra("userid", this.profile.userInfo.getUserid());
      this.profile.sendHashedIntent(localIntent);
    }
  }
}
