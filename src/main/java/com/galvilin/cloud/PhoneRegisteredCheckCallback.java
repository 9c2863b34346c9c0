/*
 * First step of a password reset by SMS: a query for the mobile number decides whether a reset
 * code is requested. An empty result sends false with a not-registered message through
 * ModelManager. A match requests the code, and ResetCodeRequestCallback reports that outcome.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class PhoneRegisteredCheckCallback extends FindCallback<AVObject>
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  private final String mobile;
  
  PhoneRegisteredCheckCallback(final NetworkRequestHandler owner, final Intent intent, final String mobile)
  {
    super();
    this.owner = owner;
    this.intent = intent;
    this.mobile = mobile;
  }
  
  public final void done(final List<AVObject> objList, final AVException e)
  {
    // A query error is sent back as a failure.
    if (e == null)
    {
      // Any match is enough, and the number of objects that came back is not checked further.
      if (objList.size() == 0)
        ModelManager.sendResult(this.intent, "result", false, "该手机号码未注册或还未绑定账号");
      else
        AVUser.requestPasswordResetBySmsCodeInBackground(mobile, new ResetCodeRequestCallback(this, intent));
    }
    else
      NetworkRequestHandler.broadcastResult(this.intent, "result", false, e);
  }
}
