/*
 * Finishes sending an image message. On success the message is marked MESSAGE_SEND_STATE_SUCCESS,
 * announced through broadcastMessageUpdate and broadcast as the result. On failure it goes to
 * reportMessageFailure.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.galvilin.bean.ConversationMessage;

final class ImageMessageSendCallback extends AVIMConversationCallback {
    private final Intent intent;
    private final ConversationMessage message;
    final NetworkRequestHandler owner;

    ImageMessageSendCallback(final NetworkRequestHandler owner, final ConversationMessage message, final Intent intent) {
        this.owner = owner;
        this.message = message;
        this.intent = intent;
    }

    @Override
    public final void done(final AVIMException avimException) {
        if (avimException == null) {
            // The state is set before both broadcasts, so each receiver sees the message as sent.
            message.setMessagesendstate(ConversationMessage.MESSAGE_SEND_STATE_SUCCESS);
            owner.broadcastMessageUpdate(message);
            NetworkRequestHandler.broadcastResult(intent, ConversationMessage.class.getName(), message, avimException);
        } else {
            owner.reportMessageFailure(intent, message);
        }
    }
}
