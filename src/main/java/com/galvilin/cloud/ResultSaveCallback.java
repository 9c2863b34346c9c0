/*
 * Generic save callback that broadcasts the outcome as a "result" boolean, true when e is null,
 * plus the error, to the requester.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class ResultSaveCallback extends SaveCallback {
  final NetworkRequestHandler networkManager;
  private final Intent intent;

  ResultSaveCallback(final NetworkRequestHandler networkManager, final Intent intent) {
    this.networkManager = networkManager;
    this.intent = intent;
  }

  @Override
  public final void done(final AVException e) {
    NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
  }
}
