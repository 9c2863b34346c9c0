/*
 * Sends a friend request to the owner of a feed image as the confirm action of the popup that
 * HomeFragment shows after a failed friend check. It builds a conversation message from the stored
 * current-user preferences and hands it to the fragment as a send-message intent. It then shows a
 * toast at once, without waiting for a reply.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.widget.Toast;

import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ActionCallback;

final class FriendRequestListener implements ActionCallback {

  private final ImageValue image;
  final HomeFragment fragment;

  FriendRequestListener(HomeFragment fragment, ImageValue image) {
    this.fragment = fragment;
    this.image = image;
  }

  @Override
  public final void run() {
    final ConversationMessage message = new ConversationMessage();
    message.setSenderid(UserPreferences.getUserId());
    // The image owner's id fills both the receiver id and the user id.
    message.setReceiveid(image.getUserBaseInfo().getUserid());
    message.setUserid(image.getUserBaseInfo().getUserid());
    message.setIconurl(UserPreferences.getHeadingUrl());
    message.setMessage("friendRequest");
    message.setMessagesendstate(0);
    message.setMessagetype(0);
    message.setNickname(UserPreferences.getNickname());
    message.setRequesttype(ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND);
    message.setTime(System.currentTimeMillis());
    final Intent intent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
    intent.putExtra(ConversationMessage.class.getName(), message);
    intent.putExtra("hashcode", hashCode());
    fragment.sendIntent(intent);
    Toast.makeText(fragment.getActivity().getApplicationContext(), "好友请求已发送", Toast.LENGTH_SHORT).show();
  }
}
