/*
 * Reacts to the result of opening the chat client: on any error it asks ImClientHelper to open the
 * client again.
 */
package com.galvilin.cloud;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

final class ChatClientCallback extends AVIMClientCallback
{
  public final void done(final AVIMClient client, final AVIMException e)
  {
    if (e != null)
      ImClientHelper.openClient();
  }
}
