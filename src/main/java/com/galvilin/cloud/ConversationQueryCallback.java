/*
 * Handles the lookup of a conversation for a message. The first match is reused. With no match, a
 * conversation is created from the stored members, the message's receive id and the extras,
 * continuing in ConversationCreatedCallback. Either path ends in
 * NetworkRequestHandler.sendConversationMessage. A lookup error reports the message as failed.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.galvilin.bean.ConversationMessage;

import java.util.HashMap;
import java.util.List;

final class ConversationQueryCallback extends AVIMConversationQueryCallback {
    private final AVIMClient client;
    private final Intent intent;
    private final List members;
    private final ConversationMessage message;
    final NetworkRequestHandler owner;
    private final HashMap extras;

    ConversationQueryCallback(final NetworkRequestHandler owner, final ConversationMessage message, final Intent intent, final AVIMClient client, final List members, final HashMap extras) {
        this.owner = owner;
        this.message = message;
        this.intent = intent;
        this.client = client;
        this.members = members;
        this.extras = extras;
    }

    @Override
    public final void done(final List<AVIMConversation> avimConversations, final AVIMException avimException) {
        if (avimException == null) {
            if ((avimConversations == null) || (avimConversations.size() <= 0)) {
                // An empty result takes the same path as a null one, so a conversation is only
                // created when none matched.
                this.client.createConversation(this.members, message.getReceiveid(), extras, new ConversationCreatedCallback(this, message, intent));
            } else {
                // Only the first conversation is used when several match, in whatever order the
                // query returned them.
                final AVIMConversation conversation = avimConversations.get(0);
                if (message != null) {
                    NetworkRequestHandler.sendConversationMessage(owner, conversation, message, intent);
                }
            }
        } else {
            // With a null message an error is dropped, and nothing is broadcast.
            if (message != null) {
                owner.reportMessageFailure(intent, message);
            }
        }
    }
}
