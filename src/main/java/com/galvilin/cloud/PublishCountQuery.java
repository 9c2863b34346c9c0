/*
 * Counts the entries of the "publish" relation on the first object a find query returned. Entries
 * whose isDeleted is true are left out, and PublishCountCallback broadcasts the number.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class PublishCountQuery extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    PublishCountQuery(NetworkRequestHandler owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        if ((avException == null) && (avObjects != null) && (avObjects.size() > 0)) {
            // Only the first object is used; later ones are ignored.
            final AVRelation relation = (avObjects.get(0)).getRelation("publish");
            final AVQuery query = relation.getQuery();
            query.whereNotEqualTo("isDeleted", true);
            query.countInBackground(new PublishCountCallback(this, intent));
        } else {
            // A null value, unlike a count of 0, means the owning object was not found or the
            // query failed.
            NetworkRequestHandler.broadcastResult(intent, Integer.class.getName(), null, avException);
        }
    }
}
