/*
 * Ties the chat connection's lifecycle to ImClientHelper: a paused connection releases the client,
 * a resumed one opens it again, and going offline is ignored.
 */
package com.galvilin.cloud;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;

final class ChatConnectionHandler extends AVIMClientEventHandler
{
  public final void onClientOffline(final AVIMClient client, final int code) {}
  
  public final void onConnectionPaused(final AVIMClient client)
  {
    ImClientHelper.release();
  }
  
  public final void onConnectionResume(final AVIMClient client)
  {
    ImClientHelper.openClient();
  }
}
