/*
 * Receives one object and, if it is found, queries its "contract" relation for one page of
 * records, which ContractPageCallback then converts. The query leaves out records whose isDeleted
 * is true and orders them by newest update. It also pulls in the linked photo's attribute object,
 * user and contractors, so these arrive with each record.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.galvilin.bean.ImageValue;

import java.util.ArrayList;

final class ContractRelationQuery extends GetCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;
    private final int skip;

    ContractRelationQuery(NetworkRequestHandler owner, int skip, Intent intent) {
        this.owner = owner;
        this.skip = skip;
        this.intent = intent;
    }

    @Override
    public final void done(AVObject object, AVException e) {
        // A missing object is reported like an error: a null list is sent with the exception,
        // which may itself be null.
        if (e != null || object == null) {
            NetworkRequestHandler.broadcastResult(this.intent, new StringBuilder(ArrayList.class.getName()).append(ImageValue.class.getName()).toString(), null, e);
            return;
        }
        AVQuery<AVObject> query = object.getRelation("contract").getQuery();
        query.include("toPhoto.photo1");
        query.include("toPhoto.user");
        query.whereNotEqualTo("isDeleted", true);
        query.include("toPhoto.contractors");
        // skip is the caller's paging offset. For example, skip 21 with the limit of 21 returns
        // the second page.
        query.setSkip(this.skip);
        query.orderByDescending("updatedAt");
        query.limit(21);
        query.findInBackground(new ContractPageCallback(this, this.intent));
    }
}
