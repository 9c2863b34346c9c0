/*
 * Converts the records of a find query into Sticker beans and broadcasts them under the key
 * "java.util.ArrayListcom.galvilin.bean.Sticker". Each sticker gets the record's object id and its
 * "index" and "type" ints. When a "topicImage" file is attached, it also gets that file's URL and
 * id.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.Sticker;

import java.util.ArrayList;
import java.util.List;

final class StickerListCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    StickerListCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // Stays null on an error or a null result. An empty list means success with no usable
        // records.
        List<Sticker> stickerList = null;
        if ((avException == null) && (avObjects != null)) {
            stickerList = new ArrayList<Sticker>();
            for (int i = 0; i < avObjects.size(); i++) {
                final AVObject record = avObjects.get(i);
                // Skipped records leave no gap, so a sticker's list position can differ from its
                // query position. The stored "index" field carries its own index.
                if (record == null) {
                    continue;
                }
                final Sticker sticker = new Sticker();
                final AVFile picture = record.getAVFile("topicImage");
                // Without a file, the url and image id are not set and keep whatever value a new
                // Sticker has.
                if (picture != null) {
                    sticker.setUrl(picture.getUrl());
                    sticker.setImageId(picture.getObjectId());
                }
                sticker.setId(record.getObjectId());
                sticker.setIndex(record.getInt("index"));
                sticker.setType(record.getInt("type"));
                stickerList.add(sticker);
            }
        }
        NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(Sticker.class.getName()).toString(), stickerList, avException);
    }
}
