/*
 * Second step of a comment page request: it turns the comment records found on a photo's relation
 * into Comment beans and broadcasts the list back to the requester, or null with the error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.Comment;

import java.util.ArrayList;
import java.util.List;

final class CommentListCallback extends FindCallback<AVObject> {
  final CommentQueryCallback queryCallback;
  private final Intent intent;
  CommentListCallback(final CommentQueryCallback queryCallback, final Intent intent) {
    this.queryCallback = queryCallback;
    this.intent = intent;
  }

  @Override
  public final void done(final List<AVObject> avObjects, final AVException e) {
    // Stays null on an error or a null result, so the listener can tell a failure from an empty
    // page.
    ArrayList<Comment> comments = null;

    if (e == null && avObjects != null) {
      comments = new ArrayList<Comment>();

      for (AVObject avObject : avObjects) {
    	  Comment comment = new Comment();
    	  comment.setId(avObject.getObjectId());
    	  // Each record needs a "date" value, and the time is kept as epoch milliseconds.
    	  comment.setTime(avObject.getDate("date").getTime());
    	  comment.setContent(avObject.getString("text"));
    	  comment.setUserBaseInfo(queryCallback.networkManager.toUserBaseInfo(avObject.getAVUser("user")));
    	  
          comments.add(comment);
      }

    }

    // The key is the two class names joined, e.g. "java.util.ArrayListcom.galvilin.bean.Comment".
    NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(Comment.class.getName()).toString(), comments, e);
  }
}
