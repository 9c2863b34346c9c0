/*
 * Saves an edited photo through blocking save and find calls. It uploads the edited image file and
 * loads the Photos record with its attribute object. It rebuilds stickers and tags into the
 * handler's shared lists and saves a new ContractPhotoAttributes record. It then creates or
 * updates the current user's Contract for the photo and links it to the user. Finally it updates
 * the photo's own attribute object. The uploaded file's URL is broadcast on success.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class PhotoEditSaveTask implements Runnable {
    final NetworkRequestHandler owner;
    private final PublicImage photo;
    private final Intent intent;

    PhotoEditSaveTask(final NetworkRequestHandler owner, final PublicImage photo, final Intent intent) {
        this.owner = owner;
        this.photo = photo;
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            // The upload is named "editedPhoto.jpg"; its content comes from the local edited image
            // path.
            final AVFile avFile = AVFile.withAbsoluteLocalPath("editedPhoto.jpg", photo.getEditedImagePath());
            // The file is uploaded before any record refers to it. If the upload fails, the
            // exception skips every later step.
            avFile.save();
            final AVQuery<AVObject> photoQuery = new AVQuery<AVObject>("Photos");
            photoQuery.whereEqualTo("objectId", photo.getPhotoId());
            photoQuery.include("currentContract");
            photoQuery.include("contractors");
            photoQuery.include("photo1.editedPhotoFile");
            photoQuery.include("photo1.photoFile");
            photoQuery.include("photo1.tags");
            photoQuery.include("photo1.stickers");
            photoQuery.include("contract");
            // The includes fetch the nested attribute object with its files, tags and stickers in
            // the same request, so attrObject below already carries its photoFile.
            final List<AVObject> photoResult = photoQuery.find();
            // If the photo is not found, a null result is sent back as for any failure.
            if ((photoResult == null) || (photoResult.size() <= 0)) {
                NetworkRequestHandler.broadcastResult(intent, "result", null, new AVException(200, ""));
                return;
            }
            final AVObject photoRecord = photoResult.get(0);
            // attrObject is used without a null check. A photo without "photo1" ends in the catch
            // block with a failure broadcast.
            final AVObject attrObject = photoRecord.getAVObject("photo1");
            // The shared lists are locked from clearing to the last save that reads them, as in
            // PublishImageTask.
            synchronized (owner.stickerObjects) {
                // Both lists are emptied before saveStickersAndTags runs, so entries from an
                // earlier save do not carry into this one.
                owner.stickerObjects.clear();
                owner.tagObjects.clear();
                owner.saveStickersAndTags(photo.getStickerImageList(), photo.getStickerTextList(), attrObject);
                // The contract gets its own new attribute record. It reuses the photo's photoFile
                // when present, so the photo's attribute object is not shared with the contract.
                final AVObject editAttrRecord = new AVObject("ContractPhotoAttributes");
                final AVFile photoFile = attrObject.getAVFile("photoFile");
                if (photoFile != null) {
                    editAttrRecord.put("photoFile", photoFile);
                }
                editAttrRecord.put("stickers", owner.stickerObjects);
                editAttrRecord.put("tags", owner.tagObjects);
                editAttrRecord.put("editedPhotoFile", avFile);
                editAttrRecord.put("index", 0);
                editAttrRecord.save();
                // Stays null when the user lookup finds nothing. In that case addContractor
                // receives null and no contract is created.
                AVObject contractRecord = null;
                final AVQuery<AVObject> userQuery = new AVQuery<AVObject>("_User");
                userQuery.whereEqualTo("objectId", UserPreferences.getUserId());
                userQuery.include("contract");
                // The user is loaded by the id in UserPreferences, with the "contract" relation
                // included, rather than taken from getCurrentUser().
                final List<AVObject> userResult = userQuery.find();
                if ((userResult != null) && (userResult.size() > 0)) {
                    final AVUser currentUser = (AVUser) userResult.get(0);
                    final List<AVQuery<AVObject>> queries = new ArrayList<AVQuery<AVObject>>();

                    final AVQuery<AVObject> photoBranchQuery = new AVQuery<AVObject>("Contract");
                    photoBranchQuery.whereEqualTo("toPhoto", photoRecord);
                    queries.add(photoBranchQuery);

                    final AVQuery<AVObject> userBranchQuery = new AVQuery<AVObject>("Contract");
                    userBranchQuery.whereEqualTo("user", currentUser);
                    queries.add(userBranchQuery);

                    // existing contract of this user for this photo, if any
                    final AVQuery<AVObject> query = AVQuery.and(queries);
                    // The AND of both branches matches a Contract whose toPhoto is this photo and
                    // whose user is this user. The limit keeps one match.
                    query.limit(1);
                    final List<AVObject> queryResult = query.find();
                    if ((queryResult == null) || (queryResult.size() <= 0)) {
                        contractRecord = new AVObject("Contract");
                    } else {
                        // createWithoutData points at the existing contract by id, so the puts
                        // below overwrite its fields when saved instead of creating a second
                        // contract.
                        contractRecord = AVObject.createWithoutData("Contract", queryResult.get(0).getObjectId());
                    }
                    contractRecord.put("user", currentUser);
                    // The date is refreshed on every edit, for a new or an existing contract.
                    contractRecord.put("date", new Date());
                    contractRecord.put("toPhoto", photoRecord);
                    contractRecord.put("photo1", editAttrRecord);
                    contractRecord.save();

                    final AVRelation<AVObject> contractRel = currentUser.getRelation("contract");
                    contractRel.add(contractRecord);
                    currentUser.save();
                }

                NetworkRequestHandler.addContractor(photoRecord, contractRecord);

                // The photo's own attribute object gets the same sticker and tag lists and the
                // same edited file as the contract's new attribute record.
                attrObject.put("stickers", owner.stickerObjects);
                attrObject.put("tags", owner.tagObjects);
                attrObject.put("editedPhotoFile", avFile);
                attrObject.save();
            }

            NetworkRequestHandler.broadcastResult(intent, "result", avFile != null ? avFile.getUrl() : null, null);
        } catch (final Exception ex) {
            // Every failure is reported the same way, with a null value and a new AVException.
            // Records saved before the failure stay saved.
            NetworkRequestHandler.broadcastResult(intent, "result", null, new AVException(200, ""));
            ex.printStackTrace();
        }
    }
}
