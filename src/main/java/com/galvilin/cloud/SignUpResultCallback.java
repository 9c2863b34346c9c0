package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.galvilin.bean.UserBaseInformation;

/**
 * After a sign-up succeeds, hands off to findFriends with the new user's id added to the same
 * intent.
 */
final class SignUpResultCallback extends SignUpCallback
{
  final SignUpCheckCallback parent;
  private final Intent    intent;
  private final AVUser    user;
  
  SignUpResultCallback(final SignUpCheckCallback parent, final Intent intent,
      final AVUser user)
  {
    super();
    this.parent = parent;
    this.intent = intent;
    this.user = user;
  }
  
  @Override
  public final void done(final AVException e)
  {
    if (e == null)
    {
      // findFriends reads the new id from this extra, so it must be put before the call.
      this.intent.putExtra("userid", user.getObjectId());
      this.parent.owner.findFriends(this.intent);
    }
    else
    {
      // 注册失败
      NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), null, e);
    }
  }
}
