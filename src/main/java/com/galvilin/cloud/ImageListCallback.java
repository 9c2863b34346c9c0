/*
 * Turns the photo records from a find into ImageValue beans through the handler and broadcasts the
 * list in the order the query returned them.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;

import java.util.ArrayList;
import java.util.List;

//获得图片列表（未排序）返回
final class ImageListCallback extends FindCallback<AVObject>{
  final NetworkRequestHandler networkManager;
  private final Intent intent;

  ImageListCallback(final NetworkRequestHandler networkManager, final Intent intent) {
    this.networkManager = networkManager;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
      // Null on an error or a null result. Null entries in the result are skipped, so the list can
      // be shorter than the query result.
      ArrayList<ImageValue> photos = null;

      if (e == null && avObjects != null) {
        photos = new ArrayList<ImageValue>();
        for (AVObject avObject : avObjects) {
          if (avObject != null) {
        	  photos.add(networkManager.toImageValue(avObject));
          }
        }
      }
      // The key is the two class names joined, e.g.
      // "java.util.ArrayListcom.galvilin.bean.ImageValue".
      NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(ImageValue.class.getName()).toString(), photos, e);
    
  }
}
