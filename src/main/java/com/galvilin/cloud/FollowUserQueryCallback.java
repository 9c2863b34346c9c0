/*
 * First step of following a user found by a query. The current user follows the first user in the
 * results, and FollowResultCallback broadcasts the outcome.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ConversationMessage;

import java.util.List;

final class FollowUserQueryCallback extends FindCallback<AVUser> {
    private final Intent intent;
    private final ConversationMessage message;
    final NetworkRequestHandler owner;

    FollowUserQueryCallback(final NetworkRequestHandler owner, final Intent intent, final ConversationMessage message) {
        this.owner = owner;
        this.intent = intent;
        this.message = message;
    }

    @Override
    public final void done(final List<AVUser> avObjects, final AVException avException) {
        // With an error or no match, a null message is sent back, as for a failed follow.
        if ((avException == null) && (avObjects != null) && (avObjects.size() >= 1)) {
            // Only the first match is followed, by its object id, and later matches are ignored.
            // getCurrentUser() is not null-checked, so a signed-in user is required.
            AVUser.getCurrentUser().followInBackground(avObjects.get(0).getObjectId(), new FollowResultCallback(this, intent, message));
        } else {
            NetworkRequestHandler.broadcastResult(intent, ConversationMessage.class.getName(), null, avException);
        }
    }
}
