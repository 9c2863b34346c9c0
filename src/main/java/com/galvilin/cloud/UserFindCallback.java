/*
 * Serves two lookups over the found users, chosen by whether userId is set. With userId set, the
 * matching user goes back as UserBaseInformation. Without it, imageValue goes back under the
 * ImageValue key, with an error unless the id of its user is among those found. Each found AVUser
 * is first converted with toUserBaseInfo.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UserFindCallback extends FindCallback<AVUser>
{
  final NetworkRequestHandler owner;
  private final String    userId;
  private final Intent    intent;
  private final ImageValue imageValue;
  
  UserFindCallback(final NetworkRequestHandler owner, final String userId, final Intent intent, final ImageValue imageValue)
  {
    super();
    this.owner = owner;
    this.userId = userId;
    this.intent = intent;
    this.imageValue = imageValue;
  }
  
  @Override
  public final void done(final List<AVUser> list, final AVException e)
  {
    // An error or a null list is sent back with its error, as a miss is. An empty list is a miss
    // like any other.
    if (e == null && list != null)
    {
      final List friends = new ArrayList();
      for (AVUser avUser : list)
        friends.add(NetworkRequestHandler.toUserBaseInfo(avUser));
      
      // With userId set and no match found, a null user is sent: the user is not a friend.
      if (this.userId != null)
      {
        // For example, if the found ids are a and b and userId is b, b's info is sent and the
        // method returns before the null broadcast below.
        for (Iterator iterator = friends.iterator(); iterator.hasNext();)
        {
          UserBaseInformation friend = (UserBaseInformation)iterator.next();
          if (friend.getUserid().equals(this.userId))
          {
            NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), friend, e);
            return;
          }
        }
        NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), null, e);
      }
      else
      {
        for (Iterator iterator = friends.iterator(); iterator.hasNext();)
        {
          UserBaseInformation friend = (UserBaseInformation)iterator.next();
          // The compared id is that of the user inside imageValue, and on a match imageValue
          // itself, not the friend, is sent with a null error.
          if (this.imageValue.getUserBaseInfo().getUserid().equals(friend.getUserid()))
          {
            NetworkRequestHandler.broadcastResult(this.intent, ImageValue.class.getName(), this.imageValue, e);
            return;
          }
        }
        // A miss still sends imageValue back, but with error code 100, so receivers can tell it
        // apart from a match.
        NetworkRequestHandler.broadcastResult(this.intent, ImageValue.class.getName(), this.imageValue, new AVException(100, "没查到"));
      }
    }
    else if (this.userId != null)
      NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), null, e);
    else
      NetworkRequestHandler.broadcastResult(this.intent, ImageValue.class.getName(), this.imageValue, e);
  }
}
