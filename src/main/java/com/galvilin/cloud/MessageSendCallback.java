/*
 * Finishes sending a typed message. It decides by the sent message's own status, not by the
 * callback error. A Sent or Receipt status marks the ConversationMessage as successful and
 * broadcasts both the update and the result. Any other status reports the message as failed.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.galvilin.bean.ConversationMessage;

final class MessageSendCallback extends AVIMConversationCallback {
    private final Intent intent;
    private final ConversationMessage message;
    final NetworkRequestHandler owner;
    /**
     * The typed message given to the conversation; its status is read once sending completes.
     */
    private final AVIMTypedMessage sentMessage;

    MessageSendCallback(final NetworkRequestHandler owner, final AVIMTypedMessage sentMessage, final ConversationMessage message, final Intent intent) {
        this.owner = owner;
        this.sentMessage = sentMessage;
        this.message = message;
        this.intent = intent;
    }

    @Override
    public final void done(final AVIMException avimException) {
        // The exception is not checked here. A Sent status with a non-null exception still counts
        // as success, and that exception is passed on in the broadcast.
        if ((this.sentMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent) || (this.sentMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt)) {
            message.setMessagesendstate(ConversationMessage.MESSAGE_SEND_STATE_SUCCESS);
            owner.broadcastMessageUpdate(message);
            NetworkRequestHandler.broadcastResult(intent, ConversationMessage.class.getName(), message, avimException);
        } else {
            owner.reportMessageFailure(intent, message);
        }
    }
}
