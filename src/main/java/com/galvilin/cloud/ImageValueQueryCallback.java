/*
 * Converts the first record of a find query into an ImageValue through
 * NetworkRequestHandler.toImageValue and broadcasts it.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;

import java.util.List;

final class ImageValueQueryCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    ImageValueQueryCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        ImageValue imageValue = null;
        AVObject record = null;
        // Later records are ignored. With an error, no records or a null first record, the
        // broadcast value is null.
        if ((avException == null) && (avObjects != null) && (avObjects.size() > 0)) {
            record = avObjects.get(0);
            if (record != null) {
                imageValue = owner.toImageValue(record);
            }
        }
        NetworkRequestHandler.broadcastResult(intent, ImageValue.class.getName(), imageValue, avException);
    }
}
