/*
 * Turns one page of contract records from ContractRelationQuery into ImageValue items and
 * broadcasts the list. Each record's "toPhoto" object is converted by
 * NetworkRequestHandler.toImageValue, reached through owner.owner; records without one are
 * skipped.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.ImageValue;

import java.util.ArrayList;
import java.util.List;

final class ContractPageCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final ContractRelationQuery owner;

    ContractPageCallback(final ContractRelationQuery owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // Stays null on an error or a null result, so an empty list means success with no usable
        // photos.
        List<ImageValue> imageList = null;
        if ((avObjects != null) && (avException == null)) {
            imageList = new ArrayList<ImageValue>();
            for (final AVObject record : avObjects) {
                final AVObject photo = record.getAVObject("toPhoto");
                if (photo != null) {
                    imageList.add(owner.owner.toImageValue(photo));
                }
            }
        }
        // The key joins the two class names with no separator, giving
        // "java.util.ArrayListcom.galvilin.bean.ImageValue".
        NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(ImageValue.class.getName()).toString(), imageList, avException);
    }
}
