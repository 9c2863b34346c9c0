/*
 * Save callback that replies to the request intent with "result" set to whether the save
 * succeeded, passing the error along.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class SimpleResultSaveCallback extends SaveCallback {
  final NetworkRequestHandler networkManager;
  private final Intent intent;

  SimpleResultSaveCallback(final NetworkRequestHandler networkManager, final Intent intent) {
    this.networkManager = networkManager;
    this.intent = intent;
  }

  @Override
  public final void done(final AVException e) {
    NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
  }
}
