/*
 * Last step of publishing a comment: it reports whether linking the comment to its photo saved, as
 * a boolean under "result", with any error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class CommentPhotoSaveCallback extends SaveCallback {
  final CommentSaveCallback commentSaveCallback;
  private final Intent intent;

  CommentPhotoSaveCallback(final CommentSaveCallback commentSaveCallback, final Intent intent) {
    this.commentSaveCallback = commentSaveCallback;
    this.intent = intent;
  }

  @Override
  public final void done(final AVException e) {
    NetworkRequestHandler.broadcastResult(intent, "result", e == null, e);
  }
}
