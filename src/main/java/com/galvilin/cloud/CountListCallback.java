/*
 * Broadcasts how many records a find query returned, as an Integer result with any error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class CountListCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    CountListCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // A null list counts as 0, so a failed query still sends 0 next to the exception rather
        // than null.
        int count = (avObjects == null) ? 0 : avObjects.size();
        NetworkRequestHandler.broadcastResult(intent, Integer.class.getName(), count, avException);
    }
}
