/*
 * Last step of the contract count chain: sends the number of counted contract objects, or the
 * error, back on the caller's intent.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.CountCallback;

final class ContractCountCallback extends CountCallback
{
  final ContractGetCallback parent;
  private final Intent intent;
  
  ContractCountCallback(final ContractGetCallback parent, final Intent intent)
  {
    super();
    this.parent = parent;
    this.intent = intent;
  }
  
  @Override
  public final void done(final int count, final AVException avException)
  {
    // This is the same Integer key that ContractGetCallback uses for its failure result.
    NetworkRequestHandler.broadcastResult(this.intent, Integer.class.getName(), count, avException);
  }
}
