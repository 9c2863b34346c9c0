/*
 * Last step of reporting a photo: it broadcasts whether the report record saved, as a boolean
 * under "result", with the error if there is one.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class ReportSaveCallback extends SaveCallback {
  final ReportPhotoSaveCallback reportCallback;
  private final Intent intent;

  ReportSaveCallback(final ReportPhotoSaveCallback reportCallback, final Intent intent) {
    this.reportCallback = reportCallback;
    this.intent = intent;
  }

  @Override
  public final void done(final AVException e) {
    NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
  }
}
