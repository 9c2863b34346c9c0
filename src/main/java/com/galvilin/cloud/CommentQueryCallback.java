/*
 * First step of a comment page request: given the photo found by an earlier query, it queries that
 * photo's "comment" relation and hands the results to CommentListCallback, which builds and
 * broadcasts the list.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.Comment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CommentQueryCallback extends FindCallback<AVObject> {
  final NetworkRequestHandler networkManager;
  private final long time;
  private final int limit;
  private final Intent intent;

  CommentQueryCallback(final NetworkRequestHandler networkManager, final long time, final int limit, final Intent intent) {
    this.networkManager = networkManager;
    this.time = time;
    this.limit = limit;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
    // On an error or no photo, a null comment list is sent back.
    if (e == null && avObjects != null && avObjects.size() > 0) {
      final AVQuery<AVObject> query = avObjects.get(0).getRelation("comment").getQuery();
      query.orderByDescending("date");
      // Paging by time: only comments strictly older than the given epoch-millisecond time come
      // back, newest first. Passing the oldest shown comment's time fetches the next page of up to
      // limit items.
      query.whereLessThan("date", new Date(time));
      query.limit(limit);
      query.whereNotEqualTo("isDeleted", true);
      // Loads each comment's user along with it, because CommentListCallback reads that user.
      query.include("user");
      query.findInBackground(new CommentListCallback(this, intent));
    } else {
      NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(Comment.class.getName()).toString(), null, e);
    }
  }
}
