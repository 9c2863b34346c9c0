/*
 * Broadcasts whether a background save succeeded as a Boolean under "result". The value is true
 * only when no exception was reported, and that exception is sent along.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

final class SaveResultCallback extends SaveCallback {
    private final Intent intent;
    final NetworkRequestHandler owner;

    SaveResultCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final AVException avException) {
        NetworkRequestHandler.broadcastResult(intent, "result", (avException == null), avException);
    }
}
