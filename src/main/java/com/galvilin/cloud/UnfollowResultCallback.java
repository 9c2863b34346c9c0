package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FollowCallback;

/**
 * Reports an unfollow as a boolean "result" extra, true only when no exception came back.
 */
final class UnfollowResultCallback extends FollowCallback<AVObject>
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  
  UnfollowResultCallback(final NetworkRequestHandler owner, final Intent intent)
  {
    super();
    this.owner = owner;
    this.intent = intent;
  }
  
  @Override
  public final void done(final AVObject avObject, final AVException e)
  {
    // The returned object is ignored. Only whether e is null decides "result", and e is passed
    // along.
    NetworkRequestHandler.broadcastResult(this.intent, "result", e == null, e);
  }
}
