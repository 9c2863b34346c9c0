/*
 * Last step of the SMS password reset chain started by PhoneRegisteredCheckCallback: reports as a
 * boolean "result" whether the reset code was requested, along with any exception.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

final class ResetCodeRequestCallback extends RequestMobileCodeCallback
{
  final PhoneRegisteredCheckCallback parent;
  private final Intent    intent;
  
  ResetCodeRequestCallback(final PhoneRegisteredCheckCallback parent, final Intent intent)
  {
    super();
    this.parent = parent;
    this.intent = intent;
  }
  
  public final void done(final AVException e)
  {
    NetworkRequestHandler.broadcastResult(this.intent, "result", e == null, e);
  }
}
