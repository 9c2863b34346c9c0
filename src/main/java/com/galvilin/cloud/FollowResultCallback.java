/*
 * Reports the outcome of a follow request. On success the ConversationMessage given at
 * construction is broadcast back; on failure a null message is broadcast with the error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FollowCallback;
import com.galvilin.bean.ConversationMessage;

final class FollowResultCallback extends FollowCallback<AVObject> {
    private final Intent intent;
    private final ConversationMessage message;
    final FollowUserQueryCallback owner;

    FollowResultCallback(final FollowUserQueryCallback owner, final Intent intent, final ConversationMessage message) {
        this.owner = owner;
        this.intent = intent;
        this.message = message;
    }

    @Override
    public final void done(final AVObject avObject, final AVException avException) {
        // The receiver tells success by a non-null message. The AVObject passed to this method is
        // not used.
        if (avException == null) {
            NetworkRequestHandler.broadcastResult(intent, ConversationMessage.class.getName(), message, avException);
        } else {
            NetworkRequestHandler.broadcastResult(intent, ConversationMessage.class.getName(), null, avException);
        }
    }
}
