package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

/**
 * After a sign-up succeeds, saves the new user locally and sends it back as LoginCallback does.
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
      // The new user is saved and sent back as a login does, so the register screen can go on.
      UserBaseInformation information = NetworkRequestHandler.toUserBaseInfo(user);
      UserPreferences.saveUserBaseInformation(information);
      NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), information, e);
    }
    else
    {
      // 注册失败
      NetworkRequestHandler.broadcastResult(this.intent, UserBaseInformation.class.getName(), null, e);
    }
  }
}
