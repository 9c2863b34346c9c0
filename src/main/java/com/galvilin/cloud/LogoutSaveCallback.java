/*
 * Reports the save done on logout as a boolean "result" extra, true only when the save returned no
 * exception, and passes that exception along.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class LogoutSaveCallback extends SaveCallback
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  
  LogoutSaveCallback(final NetworkRequestHandler owner, final Intent intent)
  {
    super();
    this.owner = owner;
    this.intent = intent;
  }
  
  public final void done(final AVException e)
  {
    NetworkRequestHandler.broadcastResult(this.intent, "result", e == null, e);
  }
}
