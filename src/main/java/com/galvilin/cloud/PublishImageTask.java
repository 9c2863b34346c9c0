/*
 * Publishes a picture with blocking cloud calls. It uploads the original and edited files, saves a
 * PhotoAttributes record holding them with the picture's stickers and tags, saves a Photos record
 * pointing at it, and adds that photo to the current user's "publish" relation. Each save must
 * finish before the next record can refer to it. One "result" boolean is broadcast at the end,
 * true only when every step succeeded.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserPreferences;

import java.util.ArrayList;
import java.util.Date;

final class PublishImageTask implements Runnable {
  final NetworkRequestHandler networkManager;
  private final Intent intent;
  private final AVFile photoFile;
  private final PublicImage publicImage;

  PublishImageTask(final NetworkRequestHandler networkManager, final AVFile photoFile, final PublicImage publicImage, final Intent intent) {
    this.networkManager = networkManager;
    this.photoFile = photoFile;
    this.publicImage = publicImage;
    this.intent = intent;
  }

  @Override
  public final void run() {
    try {
      // Files are uploaded first so the attributes record below can hold them.
      photoFile.save();
      // Built from the edited image's local path; the name given is the upload name.
      final AVFile editedPhotoFile = AVFile.withAbsoluteLocalPath("editerPhoto.jpg", publicImage.getEditedImagePath());
      editedPhotoFile.save();
      final AVObject photoattributes = new AVObject("PhotoAttributes");  	  
      // The shared lists are locked from clearing to the save, so a publish or edit on another
      // thread can neither empty nor fill them meanwhile.
      synchronized (networkManager.stickerObjects) {
        // Both lists are emptied so only this picture's stickers and tags are saved with it, and
        // the stickerObjects lock covers tagObjects as well.
        networkManager.stickerObjects.clear();
        networkManager.tagObjects.clear();
        //获得所有Sticker和tag的AVObject
        try {
            // A sticker or tag failure is sent back as a failure with the cloud's error.
            networkManager.saveStickersAndTags(
          		  publicImage.getStickerImageList(),
          		  publicImage.getStickerTextList(),
          		  photoattributes
            );
        } catch (AVException e) {
            e.printStackTrace();
            NetworkRequestHandler.broadcastResult(intent, "result", false, e);
            return;
        }
            photoattributes.put("photoFile", photoFile);
            photoattributes.put("originalEditedPhotoFile", editedPhotoFile);
            photoattributes.put("editedPhotoFile", editedPhotoFile);
            // Reads the lists that saveStickersAndTags just filled on the shared handler.
            photoattributes.put("stickers", networkManager.stickerObjects);
            photoattributes.put("originalStickers", networkManager.stickerObjects);
            photoattributes.put("tags", networkManager.tagObjects);
            photoattributes.put("originalTags", networkManager.tagObjects);
            photoattributes.put("index", 0);
            // Saved before the Photos record below points at it as photo1.
            photoattributes.save();
      }
          
          final AVObject photo = new AVObject("Photos");
          photo.put("date", new Date());
          photo.put("contractAt", new Date());//发布时间
          photo.put("photo1", photoattributes);
          photo.put("user", AVUser.getCurrentUser());
          photo.put("isDeleted", false);//发布时是否已经删除
          photo.put("text", publicImage.getContent());
          // For a new picture the counters start at zero and the contractor list starts empty.
          photo.put("commentedCount", 0);
          photo.put("worth", 0);
          // The location is read from the stored preferences at publish time.
          photo.put("geoLocation", new AVGeoPoint(UserPreferences.getLocation().latitude, UserPreferences.getLocation().longitude));//地理位置
          photo.put("contractorCount", 0);
          photo.put("contractors", new ArrayList());
          // onlyFriendCanStick：仅当getOnlyFriendSticker()为1时为true
          if (publicImage.getOnlyFriendSticker() == PublicImage.ONLY_FRIEND_STICKER_TRUE) {
        	  photo.put("onlyFriendCanStick", true);
          }else {
        	  photo.put("onlyFriendCanStick", false);
          }
          photo.save();
          final AVUser user = AVUser.getCurrentUser();
          final AVRelation<AVObject> relation = user.getRelation("publish");
          // The photo is linked to the user only after its own save, so the relation never points
          // at an unsaved object.
          relation.add(photo);
          user.save();
        NetworkRequestHandler.broadcastResult(intent, "result", true, null);
    	  
	    } catch (Exception e) {
	      e.printStackTrace();
	      // Any other failure, including an upload or the photo save, reports false, and the
	      // printed stack trace is the only record of the cause.
	      NetworkRequestHandler.broadcastResult(intent, "result", false, new AVException(0, ""));
	    }
	  }
  }
