/*
 * First step of reporting a photo: it takes the first photo the earlier query found and looks up
 * that photo's existing ReportPhoto record, passing both to ReportPhotoSaveCallback.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class ReportPhotoQueryCallback extends FindCallback<AVObject> {
  final NetworkRequestHandler networkManager;
  private final Intent intent;

  ReportPhotoQueryCallback(final NetworkRequestHandler networkManager, final Intent intent) {
    this.networkManager = networkManager;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
    if (e == null && avObjects != null && avObjects.size() > 0) {
      final AVObject photo = avObjects.get(0);
      final AVQuery<AVObject> query = new AVQuery<AVObject>("ReportPhoto");
      query.whereEqualTo("photo", photo);
      query.findInBackground(new ReportPhotoSaveCallback(this, photo, intent));
    } else {
      // Reached on an error, which sends false. Also reached when no photo matched without an
      // error, in which case e is null and true is sent.
      NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
    }
  }
}
