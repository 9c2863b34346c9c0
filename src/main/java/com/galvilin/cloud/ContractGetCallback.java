/*
 * Gets the contract count in two steps. Once an object is loaded, its "contract" relation is
 * queried for a count, and ContractCountCallback reports that count.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.GetCallback;

final class ContractGetCallback extends GetCallback<AVObject>
{
  final NetworkRequestHandler owner;
  private final Intent intent;
  
  ContractGetCallback(final NetworkRequestHandler owner, final Intent intent)
  {
    super();
    this.owner = owner;
    this.intent = intent;
  }
  
  @Override
  public final void done(AVObject avObject, AVException e)
  {
    // A missing object with no error is also reported here, as a null Integer result with a null
    // error.
    if (e == null && avObject != null)
    {
      AVRelation<AVObject> contract = avObject.getRelation("contract");
      AVQuery query = contract.getQuery();
      query.countInBackground(new ContractCountCallback(this, intent));
    }
    else
      NetworkRequestHandler.broadcastResult(this.intent, Integer.class.getName(), null, e);
  }
}
