/*
 * Runnable that ModelManager starts on its own thread for each network request; run hands the
 * stored intent to the NetworkRequestHandler singleton's dispatchIntent.
 */
package com.galvilin.cloud;

import android.content.Intent;

/**
 * {@link ModelManager ModelManager}的网络请求执行线程类。
 */
final class NetworkTask implements Runnable {
  private final ModelManager modelManager;

  /** 传递至{@link NetworkTask#NetworkTask(ModelManager, Intent) NetworkTask()}构造器的请求。 */
  private final Intent intent;

  @Override
  public final void run() {
	  NetworkRequestHandler.getInstance().dispatchIntent(intent);
  }

  NetworkTask(final ModelManager modelManager, final Intent intent) {
    this.modelManager = modelManager;
    this.intent = intent;
  }
}
