/*
 * Pages through the "publish" relation of the first object a find query returned. It builds a
 * relation query with the caller's skip offset and at most 21 records, newest contractAt first,
 * leaving out entries whose isDeleted is true. PublishPageCallback converts the results.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class PublishRelationQuery extends FindCallback<AVObject> {
    private final Intent intent;
    private final int skip;
    final NetworkRequestHandler owner;

    PublishRelationQuery(NetworkRequestHandler owner, int skip, Intent intent) {
        this.owner = owner;
        this.skip = skip;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        if ((avException == null) && (avObjects != null) && (avObjects.size() > 0)) {
            final AVRelation relation = avObjects.get(0).getRelation("publish");
            final AVQuery query = relation.getQuery();
            query.orderByDescending("contractAt");
            query.whereNotEqualTo("isDeleted", true);
            // skip is the caller's offset. For example, skip 21 with the limit of 21 fetches the
            // second page.
            query.setSkip(skip);
            query.include("user");
            query.include("photo1");
            query.include("contractors");
            query.include("geoLocation");
            query.include("photo1.stickers");
            // The includes make the user, the attribute object with its stickers and tags, the
            // contractors and the location arrive with each record instead of as bare pointers.
            query.include("photo1.tags");
            query.limit(21);
            query.findInBackground(new PublishPageCallback(this, intent));
        } else {
            // Uses the same key as a successful page but a null list, so the receiver tells
            // failure by the null value.
            NetworkRequestHandler.broadcastResult(intent, new StringBuilder(java.util.ArrayList.class.getName()).append(com.galvilin.bean.ImageValue.class.getName()).toString(), null, avException);
        }
    }
}
