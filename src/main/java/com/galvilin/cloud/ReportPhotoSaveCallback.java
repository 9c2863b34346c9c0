/*
 * Second step of reporting a photo: it bumps the photo's report record or creates one, then saves
 * it with ReportSaveCallback, which broadcasts the outcome.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.Date;
import java.util.List;

final class ReportPhotoSaveCallback extends FindCallback<AVObject> {
  final ReportPhotoQueryCallback queryCallback;
  private final AVObject photo;
  private final Intent intent;

  ReportPhotoSaveCallback(final ReportPhotoQueryCallback queryCallback, final AVObject photo, final Intent intent) {
    this.queryCallback = queryCallback;
    this.photo = photo;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
    if (e == null) {
      AVObject report = null;

      if (avObjects != null && avObjects.size() > 0) {
        report = avObjects.get(0);
        // An existing report is counted up by one, e.g. count 3 becomes 4, and its date is
        // refreshed. Fetch-when-save brings the server's value back after the increment.
        report.setFetchWhenSave(true);
        report.increment("count");
        report.put("date", new Date());
      } else {
        report = new AVObject("ReportPhoto");
        // A first report belongs to the photo's owner and starts at count 1.
        report.put("user", photo.getAVUser("user"));
        report.put("photo", photo);
        report.put("date", new Date());
        report.put("count", 1);
      }

      if (report != null) {
        report.saveInBackground(new ReportSaveCallback(this, intent));
      }
    } else {
      NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
    }
  }
}
