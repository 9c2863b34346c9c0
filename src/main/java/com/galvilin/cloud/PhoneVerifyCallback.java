/*
 * Reports phone verification. On success the "result" extra holds the verified mobile number; on
 * failure it is null and the exception goes with it.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;

final class PhoneVerifyCallback extends AVMobilePhoneVerifyCallback
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  private final String    mobile;
  
  PhoneVerifyCallback(final NetworkRequestHandler owner, final Intent intent, final String mobile)
  {
    super();
    this.owner = owner;
    this.intent = intent;
    this.mobile = mobile;
  }
  
  @Override
  public final void done(final AVException e)
  {
    // Receivers can tell success by a non-null result.
    if (e == null)
      NetworkRequestHandler.broadcastResult(this.intent, "result", this.mobile, e);
    else
      NetworkRequestHandler.broadcastResult(this.intent, "result", null, e);
  }
}
