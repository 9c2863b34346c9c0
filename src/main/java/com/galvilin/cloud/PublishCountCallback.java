/*
 * Last step of PublishCountQuery: broadcasts the relation count as an Integer result together with
 * any error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.CountCallback;

final class PublishCountCallback extends CountCallback {
    private final Intent intent;
    final PublishCountQuery owner;

    PublishCountCallback(final PublishCountQuery owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final int count, final AVException avException) {
        // The int received is sent unchanged even when avException is set.
        NetworkRequestHandler.broadcastResult(intent, Integer.class.getName(), count, avException);
    }
}
