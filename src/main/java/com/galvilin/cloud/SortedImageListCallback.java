/*
 * Turns found photo records into ImageValue beans, sorts them with ImageValueTimeComparator, and
 * broadcasts the list, or null with the error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.ImageValueTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SortedImageListCallback extends FindCallback<AVObject>{
  final NetworkRequestHandler networkManager;
  private final Intent intent;

  SortedImageListCallback(final NetworkRequestHandler networkManager, final Intent intent) {
    this.networkManager = networkManager;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
      ArrayList<ImageValue> photos = null;
      // Null on an error or a null result, and then no sort happens. Null records are skipped.
      if (e == null && avObjects != null) {
        photos = new ArrayList<ImageValue>();
        for (AVObject avObject : avObjects) {
          if (avObject != null) {
            photos.add(networkManager.toImageValue(avObject));
          }
        }
  		// Sorted here on the client, so the result order doesn't depend on the order the query
  		// returned.
  		Collections.sort(photos, new ImageValueTimeComparator());
      }
      NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(ImageValue.class.getName()).toString(), photos, e);
  }
}
