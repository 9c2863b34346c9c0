/*
 * Runs after a new comment record is saved: it links the comment to the current user's "comment"
 * relation and to the photo's, and leaves the reply to the photo save's callback.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

final class CommentSaveCallback extends SaveCallback {
  final NetworkRequestHandler networkManager;
  private final AVObject comment;
  private final String photoId;
  private final Intent intent;

  CommentSaveCallback(final NetworkRequestHandler networkManager, final AVObject comment, final String photoId, final Intent intent) {
    this.networkManager = networkManager;
    this.comment = comment;
    this.photoId = photoId;
    this.intent = intent;
  }

  @Override
  public final void done(final AVException e) {
    if (e == null) {
      final AVUser user = AVUser.getCurrentUser();
      final AVRelation<AVObject> relation = user.getRelation("comment");
      relation.add(comment);
      // Saved without a callback, so the outcome of this save is not part of the reported result.
      user.saveInBackground();
      // A reference to the photo by its id only.
      final AVObject photo = AVObject.createWithoutData("Photos", photoId);
      final AVRelation<AVObject> photoRelation = photo.getRelation("comment");
      photoRelation.add(comment);
      photo.saveInBackground(new CommentPhotoSaveCallback(this, intent));
    } else {
      // Here e is non-null, so false is sent along with the error.
      NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
    }
  }
}
