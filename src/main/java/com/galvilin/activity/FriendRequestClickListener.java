/*
 * Builds a friend-request message from the signed-in user to the profile's user when the
 * add-friend button is tapped. It broadcasts the message as a send-message intent and shows a
 * toast at once, without waiting for any reply.
 */
package com.galvilin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserPreferences;

final class FriendRequestClickListener
  implements android.view.View.OnClickListener
{
  final UserProfileActivity profile;

  FriendRequestClickListener(UserProfileActivity paramUserProfileActivity)
  {
    this.profile = paramUserProfileActivity;
  }

  public final void onClick(View paramView)
  {
    ConversationMessage localConversationMessage = new ConversationMessage();
    localConversationMessage.setSenderid(UserPreferences.getUserId());
    localConversationMessage.setReceiveid(this.profile.userInfo.getUserid());
    // The profile's user id goes into both the receiver and the user id fields.
    localConversationMessage.setUserid(this.profile.userInfo.getUserid());
    localConversationMessage.setIconurl(UserPreferences.getHeadingUrl());
    localConversationMessage.setMessage("friendRequest");
    localConversationMessage.setMessagesendstate(0);
    localConversationMessage.setMessagetype(0);
    localConversationMessage.setNickname(UserPreferences.getNickname());
    // The request type marks this message as a friend request rather than a chat message; the
    // "friendRequest" text is only its body.
    localConversationMessage.setRequesttype(ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND);
    
    localConversationMessage.setTime(System.currentTimeMillis());
    Intent localIntent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
    localIntent.putExtra(ConversationMessage.class.getName(), localConversationMessage);
    // The tag is this listener's own hash code, not the activity's, and UserProfileActivity only
    // handles results tagged with its own.
    localIntent.putExtra("hashcode", hashCode());
    UserProfileActivity.sendIntent(localIntent);
    Toast.makeText(this.profile.getApplicationContext(), "好友请求已发送", Toast.LENGTH_SHORT).show();
  }
}
