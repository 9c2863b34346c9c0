/*
 * Converts one page of published records into ImageValue items through
 * NetworkRequestHandler.toImageValue, reached through owner.owner. It broadcasts them under the
 * key "java.util.ArrayListcom.galvilin.bean.ImageValue".
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;

import java.util.ArrayList;
import java.util.List;

final class PublishPageCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final PublishRelationQuery owner;

    PublishPageCallback(final PublishRelationQuery owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // Stays null on an error or a null result. An empty list is a successful page with no
        // records.
        List<ImageValue> imageList = null;
        if ((avObjects != null) && (avException == null)) {
            imageList = new ArrayList<ImageValue>();
            for (final AVObject record : avObjects) {
                // Null records are skipped, so the list can be shorter than the page that was
                // fetched.
                if (record == null) {
                    continue;
                }
                imageList.add(owner.owner.toImageValue(record));
            }
        }
        NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(ImageValue.class.getName()).toString(), imageList, avException);
    }
}
