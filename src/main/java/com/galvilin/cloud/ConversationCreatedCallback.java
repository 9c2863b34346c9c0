/*
 * Runs after a new conversation has been created. It sends the message into that conversation
 * through NetworkRequestHandler.sendConversationMessage, or reports the message as failed. The
 * handler is reached through the ConversationQueryCallback that created this callback.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.galvilin.bean.ConversationMessage;

final class ConversationCreatedCallback extends AVIMConversationCreatedCallback {
    private final Intent intent;
    private final ConversationMessage message;
    final ConversationQueryCallback owner;

    ConversationCreatedCallback(final ConversationQueryCallback owner, final ConversationMessage message, final Intent intent) {
        this.owner = owner;
        this.message = message;
        this.intent = intent;
    }

    @Override
    public final void done(final AVIMConversation avimConversation, final AVIMException avimException) {
        if (avimException == null) {
            // With a null message the conversation is only created, and nothing is sent or
            // broadcast.
            if (message != null) {
                NetworkRequestHandler.sendConversationMessage(owner.owner, avimConversation, message, intent);
            }
        } else {
            owner.owner.reportMessageFailure(intent, message);
        }
    }
}
