/*
 * Turns app intents into LeanCloud data, user, file and instant-messaging calls, and turns the
 * records that come back into the app's bean objects. dispatchIntent reads the intent's action and
 * extras, builds a query or save, and hands it to a callback object along with this handler and
 * the original intent. Those callbacks, the static helpers and the two publishing tasks report
 * back through broadcastResult, which passes the intent, a result key, a value and an optional
 * error message to ModelManager.sendResult. toImageValue and toUserBaseInfo map fetched Photos and
 * user records into beans. saveStickersAndTags saves sticker and text overlays and records what it
 * saved in two lists held by the handler.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.util.common.BroadcastHelper;
import com.android.util.common.DeviceUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.galvilin.bean.Comment;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.StickerImage;
import com.galvilin.bean.StickerText;
import com.galvilin.bean.User;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One handler exists at a time, created by getInstance and dropped by close. Its static helpers
 * are package-level so the callback and task classes can reuse the conversion, contractor and
 * messaging steps without going through the instance.
 */
public final class NetworkRequestHandler extends BroadcastHelper {

    private static NetworkRequestHandler instance;

    /**
     * Each Sticker that saveStickersAndTags saves is appended here in input order, after its save
     * succeeds. The list lives as long as this handler instance.
     */
    List<AVObject> stickerObjects = new ArrayList<AVObject>();

    /**
     * Each Tag that saveStickersAndTags saves is appended here in input order, after its save
     * succeeds.
     */
    List<AVObject> tagObjects = new ArrayList<AVObject>();

    // Converts a "Photos" object into an ImageValue; the distance is in meters from the current location.
    static ImageValue toImageValue(AVObject object) {
        // Every field below is read from the Photos record or the objects it points to. Reading
        // fields of photo1, user, contractors, stickers and tags needs those pointers to arrive
        // with their data, which is why the Photos queries in dispatchIntent include them.
        ImageValue value = new ImageValue();
        value.setId(object.getObjectId());
        AVObject photo1 = object.getAVObject("photo1");
        AVFile photoFile = photo1.getAVFile("photoFile");
        if(photoFile != null){
            value.setOriginalImage(photoFile.getUrl());
        }
        AVFile editedPhotoFile = photo1.getAVFile("editedPhotoFile");
        if(editedPhotoFile != null){
            value.setEditedImage(editedPhotoFile.getUrl());
        }
        // The boolean flag is stored as an int, 1 for true and 0 for false.
        if(object.getBoolean("onlyFriendCanStick")){
            value.setOnlyFriendSticker(1);
        }else{
            value.setOnlyFriendSticker(0);
        }
        value.setUserBaseInfo(toUserBaseInfo(object.getAVUser("user")));
        // The time is epoch milliseconds of contractAt, the same field the list queries sort on
        // and page with.
        value.setTime(object.getDate("contractAt").getTime());
        value.setContent(object.getString("text"));
        // The list is set even when the record has no contractors, so callers get an empty list
        // rather than null.
        List<UserBaseInformation> contractList = new ArrayList<UserBaseInformation>();
        List<AVObject> contractors = object.getList("contractors");
        if(contractors != null){
            for(AVObject contractor : contractors){
                // Null entries are skipped, so the list can be shorter than the stored contractors
                // array.
                if(contractor != null){
                    UserBaseInformation information = new UserBaseInformation();
                    information.setUserid(contractor.getObjectId());
                    information.setNickname(contractor.getString("name"));
                    information.setUsername(contractor.getString("username"));
                    // Contractor avatars use an 80 dp square thumbnail, with dp converted to
                    // pixels for the current screen. toUserBaseInfo uses the full-size avatar URL
                    // instead.
                    if(contractor.getAVFile("photo") != null){
                        information.setHeadingurl(contractor.getAVFile("photo")
                                .getThumbnailUrl(true, DeviceUtil.dpToPx(80.0F),
                                DeviceUtil.dpToPx(80.0F), 100, "jpg"));
                    }
                    contractList.add(information);
                }
            }
        }
        value.setContractList(contractList);
        // This reads photo1 a second time, this time as the holder of the sticker and tag pointer
        // lists.
        AVObject attributes = object.getAVObject("photo1");
        if(attributes != null){
            List<StickerImage> stickerImages = new ArrayList<StickerImage>();
            List<AVObject> stickers = attributes.getList("stickers");
            if(stickers != null){
                for(AVObject sticker : stickers){
                    if(sticker != null){
                        StickerImage image = new StickerImage();
                        image.setId(sticker.getObjectId());
                        AVFile imageFile = sticker.getAVFile("image");
                        if(imageFile != null){
                            image.setUrl(imageFile.getUrl());
                            image.setImageId(imageFile.getObjectId());
                        }
                        // The location keys read here are the keys saveStickersAndTags writes, so
                        // a sticker round-trips. For example, isMirror 1 is saved as reversed true
                        // and read back as 1.
                        JSONObject location = (JSONObject) sticker.get("location");
                        if(location != null){
                            float imageViewWidth = location.getFloat("imageViewSize_Width");
                            float imageViewHeight = location.getFloat("imageViewSize_Height");
                            float width = location.getFloat("size_Width");
                            float height = location.getFloat("size_Height");
                            float angle = location.getFloat("angle");
                            float centerX = location.getFloat("center_X");
                            float centerY = location.getFloat("center_Y");
                            // A sticker with no location is still added, keeping only its id and
                            // image fields.
                            if(location.getBoolean("reversed")){
                                image.setIsMirror(1);
                            }else{
                                image.setIsMirror(0);
                            }
                            image.setAngle(angle);
                            image.setCenterX(centerX);
                            image.setCenterY(centerY);
                            image.setWidth(width);
                            image.setHeight(height);
                            image.setImageViewWidth(imageViewWidth);
                            image.setImageViewHeight(imageViewHeight);
                        }
                        stickerImages.add(image);
                    }
                }
            }
            value.setStickerImageList(stickerImages);
            List<StickerText> stickerTexts = new ArrayList<StickerText>();
            List<AVObject> tags = attributes.getList("tags");
            if(tags != null){
                for(AVObject tag : tags){
                    if(tag != null){
                        StickerText text = new StickerText();
                        JSONObject location = (JSONObject) tag.get("location");
                        // Text and position are copied only when a location exists. A tag with no
                        // location is added as an empty StickerText.
                        if(location != null){
                            float originX = location.getFloat("origin_X");
                            float originY = location.getFloat("origin_Y");
                            float imageViewHeight = location.getFloat("imageViewSize_Height");
                            float imageViewWidth = location.getFloat("imageViewSize_Width");
                            text.setText(tag.getString("content"));
                            text.setOriginX(originX);
                            text.setOriginY(originY);
                            text.setImageViewWidth(imageViewWidth);
                            text.setImageViewHeight(imageViewHeight);
                        }
                        stickerTexts.add(text);
                    }
                }
            }
            value.setStickerTextList(stickerTexts);
        }
        object.getAVGeoPoint("geoLocation");
        // The current location comes from UserPreferences, not from the record. For example, a
        // photo 1.5 km away gets a distance of 1500.0.
        value.setDistance(new AVGeoPoint(UserPreferences.getLocation().latitude, UserPreferences.getLocation().longitude)
                .distanceInKilometersTo(object.getAVGeoPoint("geoLocation")) * 1000.0);
        return value;
    }

    static UserBaseInformation toUserBaseInfo(AVUser user) {
        // For a null user this returns an empty bean rather than null, so callers can always set
        // it on an ImageValue.
        UserBaseInformation baseInformation = new UserBaseInformation();
        if(user != null){
            baseInformation.setUserid(user.getObjectId());
            baseInformation.setUsername(user.getUsername());
            baseInformation.setSex(user.getString("sex"));
            baseInformation.setNickname(user.getString("name"));
            if(user.getAVFile("photo") != null){
                baseInformation.setHeadingurl(user.getAVFile("photo").getUrl());
            }
            baseInformation.setCity(user.getString("city"));
            baseInformation.setMobile(user.getString("mobilePhoneNumber"));
            baseInformation.setDescription(user.getString("userDescription"));
        }
        return baseInformation;
    }

    static void reportMessageFailure(Intent intent, ConversationMessage message){
        // The state change is broadcast twice: first as a database-update broadcast so the stored
        // message is marked failed, then as a result to the requester. The result goes out with no
        // error message.
        message.setMessagesendstate(ConversationMessage.MESSAGE_SEND_STATE_FAIL);
        broadcastMessageUpdate(message);
        broadcastResult(intent, ConversationMessage.class.getName(), message, null);
    }

    public static void broadcastResult(Intent intent, String key, Object value, AVException e) {
        if(e != null)
            new StringBuilder(String.valueOf(intent.getAction())).append("|message:").append(e.getMessage()).append("|code:").append(e.getCode()).toString();
        // When e is null the requester gets a null message, which is how success is signalled.
        // Otherwise it gets only the exception's message text.
        ModelManager.sendResult(intent, key, value, e == null ? null : e.getMessage());
    }

    static void addContractor(AVObject image, AVObject contract) throws AVException {
        // The caller must be logged in, since the current user's id is used below. save() is
        // blocking, so this has to run off the main thread.
        AVUser user = AVUser.getCurrentUser();
        // An object made without data from the id sends only the fields changed below, leaving the
        // rest of the stored Photos record as it is.
        AVObject photos = AVObject.createWithoutData("Photos", image.getObjectId());
        photos.put("currentContract", contract);
        // The counter is incremented by the server on each call, whether or not the user was
        // already in the contractors list.
        photos.increment("contractorCount");
        List<AVObject> contractors = image.getList("contractors");
        if(contractors == null) contractors = new ArrayList<AVObject>();
        // Any existing entry for the current user is removed and the user is then put first. For
        // example, [B, A, C] with A current becomes [A, B, C], and [B, C] becomes [A, B, C].
        for(int i = 0; i < contractors.size(); i++)
            if(contractors.get(i).getObjectId().equals(user.getObjectId())){
                contractors.remove(i);
                break;
            }
        contractors.add(0, user);
        photos.put("contractors", contractors);
        // The contract is also added to the contract relation, so it can be queried through the
        // relation as well as through currentContract.
        AVRelation<AVObject> relation = photos.getRelation("contract");
        relation.add(contract);
        photos.save();
    }

    static void sendConversationMessage(NetworkRequestHandler handler, AVIMConversation conversation, ConversationMessage message, Intent intent) {
        // A message type of 0 sends text. Any other value treats the message body as an image
        // source for AVIMImageMessage.
        if(message.getMessagetype() == 0){
            AVIMTextMessage textMessage = new AVIMTextMessage();
            textMessage.setText(message.getMessage());
            textMessage.setAttrs(buildMessageAttrs(intent));
            // Both kinds of message carry the same attrs map, built from the intent's
            // ConversationMessage and the user's stored preferences.
            conversation.sendMessage(textMessage, 1, new MessageSendCallback(handler, textMessage, message, intent));
        }else{
            try {
                // Building the image message can throw, for example on an unreadable file. In that
                // case nothing is sent and the failure is reported from the catch block.
                AVIMImageMessage imageMessage = new AVIMImageMessage(message.getMessage());
                // The image message gets a fixed text, so clients that show only text have
                // something to display.
                imageMessage.setText("[\u56fe\u7247]");
                imageMessage.setAttrs(buildMessageAttrs(intent));
                conversation.sendMessage(imageMessage, new ImageMessageSendCallback(handler, message, intent));
            } catch (Exception e) {
                e.printStackTrace();
                // Besides the result sent by reportMessageFailure, a second result is sent that
                // carries error code 100.
                reportMessageFailure(intent, message);
                broadcastResult(intent, ConversationMessage.class.getName(), message, new AVException(100, ""));
            }
        }
    }

    static void broadcastMessageUpdate(ConversationMessage message){
        // The ConversationMessage travels as a parcelable extra under its class name. This is the
        // same key buildMessageAttrs and dispatchIntent read it from.
        Intent intent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_MESSAGE");
        intent.putExtra(ConversationMessage.class.getName(), message);
        broadcast(intent);
    }

    public static synchronized NetworkRequestHandler getInstance() {
        // The method is synchronized as well as the inner block, so only one instance is created
        // before close() sets it back to null.
        if (instance == null)
            synchronized (MessageDatabase.class) {
                if (instance == null)
                    instance = new NetworkRequestHandler();
            }
        return instance;
    }

    /**
     * Drops the handler on log-out, so the next user gets a new one.
     */
    public static synchronized void close() {
        instance = null;
    }

    static HashMap<String, Object> buildMessageAttrs(Intent intent){
        // The message is read again from the intent rather than passed in. The intent must
        // therefore carry a ConversationMessage, or getRequesttype fails on null.
        ConversationMessage message = intent.getParcelableExtra(ConversationMessage.class.getName());
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        // Only the three request types listed add type-specific keys. Any other type gets only the
        // common keys set after the chain.
        if(message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_CONVERSATION){
            attrs.put("FontName", "黑体");
            attrs.put("FontSize", 15);
            attrs.put("RequestType", ConversationMessage.MESSAGE_TYPE_CONVERSATION);
        }else if(message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND){
            attrs.put("RequestType", ConversationMessage.MESSAGE_TYPE_REQUEST_FRIEND);
            attrs.put("City", "成都");
        }else if(message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT){
            attrs.put("RequestType", ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT);
            String photoid = intent.getStringExtra("photoid");
            String url = intent.getStringExtra("url");
            attrs.put("City", "成都");
            attrs.put("PhotoPhotoID", photoid);
            attrs.put("PhotoURLString", url);
        }
        // The common keys describe the sender, taken from UserPreferences at send time.
        attrs.put("Level", 0);
        // Concatenating with an empty string turns the value into text, so a null phone number
        // becomes the text null.
        attrs.put("PhoneNumber", "" + UserPreferences.getPhoneNumber());
        attrs.put("Longitude", UserPreferences.getLocation().longitude);
        attrs.put("Latitude", UserPreferences.getLocation().latitude);
        attrs.put("SenderPhotoURLString", UserPreferences.getHeadingUrl());
        attrs.put("SenderName", UserPreferences.getNickname());
        return attrs;
    }

    final void saveStickersAndTags(List<StickerImage> stickerImages, List<StickerText> textList, AVObject toPhoto1Attributes) throws AVException {
        // One loop covers both lists: the first indices are stickers and the rest are tags. For
        // example, with 2 stickers and 3 texts, i 0 and 1 save stickers and i 2 to 4 save texts 0
        // to 2. Both lists must be non-null.
        for(int i = 0; i < stickerImages.size() + textList.size(); i ++){
            if(i < stickerImages.size()) {
                StickerImage image = stickerImages.get(i);
                AVObject sticker = new AVObject("Sticker");
                AVFile file = null;
                try {
                    // If the file cannot be found by its id, the exception is only printed and the
                    // sticker is saved with a null image.
                    file = AVFile.withObjectId(image.getImageId());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (AVException e) {
                    e.printStackTrace();
                }
                sticker.put("image", file);
                sticker.put("date", new Date());
                JSONObject location = new JSONObject();
                location.put("imageViewSize_Width", image.getImageViewWidth());
                location.put("imageViewSize_Height", image.getImageViewHeight());
                location.put("size_Width", image.getWidth());
                location.put("size_Height", image.getHeight());
                location.put("center_X", image.getCenterX());
                location.put("center_Y", image.getCenterY());
                location.put("angle", image.getAngle());
                // An isMirror of 0 is stored as reversed false. Any other value is stored as true.
                if (image.getIsMirror() == 0)
                    location.put("reversed", false);
                else
                    location.put("reversed", true);
                sticker.put("location", location);
                // Stickers take the user id from UserPreferences, while tags below take it from
                // the logged-in AVUser.
                sticker.put("userID", UserPreferences.getUserId());
                // Each save is blocking and can throw AVException. That stops the loop, and
                // objects saved earlier stay saved and stay in the lists.
                sticker.save();
                stickerObjects.add(sticker);
            }else{
                StickerText text = textList.get(i - stickerImages.size());
                JSONObject location = new JSONObject();
                location.put("origin_X", text.getOriginX());
                location.put("origin_Y", text.getOriginY());
                location.put("imageViewSize_Height", text.getImageViewHeight());
                location.put("imageViewSize_Width", text.getImageViewWidth());
                AVObject tag = new AVObject("Tag");
                // Only tags point back to the photo attributes object. Stickers are saved without
                // that link.
                tag.put("toPhotoAttributes", toPhoto1Attributes);
                tag.put("location", location);
                tag.put("content", text.getText());
                tag.put("userID", AVUser.getCurrentUser().getObjectId());
                tag.put("date", new Date());
                tag.save();
                tagObjects.add(tag);
            }
        }
    }

    final void findFriends(Intent intent){
        String userId = intent.getStringExtra("userid");
        ImageValue image = intent.getParcelableExtra(ImageValue.class.getName());
        // The lookup runs when at least one of userid or the image is given. With neither, nothing
        // runs and no result is broadcast.
        if (userId != null || image != null) {
            // The current user's followees are fetched, and UserFindCallback gets the user id,
            // image and intent to use with them.
            AVUser.followeeQuery(UserPreferences.getUserId(), AVUser.class).findInBackground(new UserFindCallback(this, userId, intent, image));
        }
    }

    /**
     * The method is synchronized, so only one intent is dispatched at a time. Most branches only
     * start a background call and return, and their callbacks run later outside this lock.
     * Branches that find a required extra missing return without broadcasting any result.
     */
    public final synchronized void dispatchIntent(Intent intent) {
        String action = intent.getAction();
        if("com.galvilin.INTENT_NETWORK_SEND_MESSAGE".equals(action)){
            // The conversation is looked up by its members, both sender and receiver, and by an
            // attr map holding the request type. Conversations for different request types between
            // the same two users are therefore kept separate.
            ConversationMessage message = intent.getParcelableExtra(ConversationMessage.class.getName());
            AVIMClient client = ImClientHelper.getClient();
            List<String> clientIds = new ArrayList<String>();
            clientIds.add(message.getSenderid());
            clientIds.add(message.getReceiveid());
            HashMap<String, Object> attr = new HashMap<String, Object>();
            attr.put("type", message.getRequesttype());
            AVIMConversationQuery query = client.getQuery();
            query.whereContainsAll("m", clientIds);
            query.whereEqualTo("attr", attr);
            query.findInBackground(new ConversationQueryCallback(this, message, intent, client, clientIds, attr));
        }else if("com.galvilin.INTENT_NETWORK_REQUEST_REGISTER_SMSCODE".equals(action)){
            String mobilePhoneNumber = intent.getStringExtra("phone_number");
            if(mobilePhoneNumber != null){
                // Before the SMS step, the phone number is checked against existing _User records.
                // The query result and the number are handed to SmsCodeQuery.
                AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
                query.whereEqualTo("mobilePhoneNumber", mobilePhoneNumber);
                query.findInBackground(new SmsCodeQuery(this, mobilePhoneNumber, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_VERIFICATION_SMSCODE".equals(action)){
            String mobilePhoneNumber = intent.getStringExtra("phone_number");
            String smsCode = intent.getStringExtra("sms_code");
            // Only the code is required. A missing phone number is passed on as null.
            if(smsCode != null) {
                AVOSCloud.verifyCodeInBackground(smsCode, mobilePhoneNumber, new PhoneVerifyCallback(this, intent, mobilePhoneNumber));
            }
        }else if("com.galvilin.INTENT_NETWORK_MODIFICATION_USERINFO".equals(action)){
            String headerPath = intent.getStringExtra("header_path");
            String password = intent.getStringExtra("password");
            UserBaseInformation baseInfo = intent.getParcelableExtra(UserBaseInformation.class
                    .getName());
            // Both the profile bean and the header image path are required. The bean's username is
            // matched against mobilePhoneNumber, so it is expected to hold the phone number.
            if(baseInfo != null && headerPath != null){
                AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
                query.whereEqualTo("mobilePhoneNumber", baseInfo.getUsername());
                query.findInBackground(new SignUpCheckCallback(this, intent, headerPath, baseInfo, password));
            }
        }else if("com.galvilin.INTENT_NETWORK_LOGIN_IN".equals(action)){
            String phonenumber = intent.getStringExtra("phone_number");
            String password = intent.getStringExtra("password");
            if(phonenumber != null && password != null){
                AVUser.loginByMobilePhoneNumberInBackground(phonenumber, password, new LoginCallback(this, intent), AVUser.class);
            }
        }else if("com.galvilin.INTENT_NETWORK_LOGIN_OUT".equals(action)){
            User user = intent.getParcelableExtra(User.class.getName());
            // The User bean is saved in the background first, and LogoutSaveCallback runs once
            // that save finishes.
            if(user != null){
                user.saveInBackground(new LogoutSaveCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_INTENT_NETWORK_REQUEST_RESET_PASSWORD_SMSCODE".equals(action)){
            String mobilePhoneNumber = intent.getStringExtra("phone_number");
            if(mobilePhoneNumber != null){
                // Before the reset step, the phone number is checked for an existing account.
                AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
                query.whereEqualTo("mobilePhoneNumber", mobilePhoneNumber);
                query.findInBackground(new PhoneRegisteredCheckCallback(this, intent, mobilePhoneNumber));
            }
        }else if("com.galvilin.INTENT_NETWORK_RESET_PASSWORD".equals(action)){
            String code = intent.getStringExtra("sms_code");
            String newpass = intent.getStringExtra("password");
            // The SMS code and the new password must both be present. The server checks the code
            // when it resets the password.
            if(code != null && newpass != null){
                (new StringBuilder(String.valueOf(code))).append("|").append(newpass).toString();
                AVUser.resetPasswordBySmsCodeInBackground(code, newpass, new PasswordUpdateCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_PUBLISH".equals(action)){
            PublicImage publicImage = intent.getParcelableExtra(PublicImage.class
                    .getName());
            if(publicImage != null){
                try{
                    // The local image is wrapped as an upload file named photo.jpg. If the path
                    // cannot be read, the requester gets the result false with error code 100.
                    AVFile file = AVFile.withAbsoluteLocalPath("photo.jpg", publicImage.getImagePath());
                    // The upload and save run in PublishImageTask on a new thread, so this method
                    // returns without waiting for them.
                    new Thread(new PublishImageTask(this, file, publicImage, intent)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    broadcastResult(intent, "result", false, new AVException(100, ""));
                }
            }
        }else if("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE".equals(action)){
            // Paging goes by time. Each page holds records older than start, newest first,
            // defaulting to now and 10 records.
            long start = intent.getLongExtra("start", System.currentTimeMillis());
            int pagesize = intent.getIntExtra("pagesize", 10);
            AVUser user = AVUser.getCurrentUser();
            try {
                List<AVQuery<AVObject>> queries = new ArrayList<AVQuery<AVObject>>();
                // The feed is the OR of the current user's own photos and photos whose user
                // matches the followee field of the user's follow rows. At most 1000 followees are
                // considered.
                AVQuery<AVUser> followeeQuery = user.followeeQuery(AVUser.class);
                followeeQuery.limit(1000);
                AVQuery<AVObject> imageQuery = new AVQuery<AVObject>("Photos");
                imageQuery.whereEqualTo("user", user);
                AVQuery<AVObject> followeeImageQuery = new AVQuery<AVObject>("Photos");
                followeeImageQuery.whereMatchesKeyInQuery("user", "followee", followeeQuery);
                queries.add(imageQuery);
                queries.add(followeeImageQuery);
                AVQuery<AVObject> mainQuery = AVQuery.or(queries);
                mainQuery.whereLessThan("contractAt", new Date(start));
                // Soft-deleted photos are left out. A not-equal test also keeps records that never
                // had an isDeleted field.
                mainQuery.whereNotEqualTo("isDeleted", true);
                mainQuery.limit(pagesize);
                mainQuery.include("user");
                mainQuery.include("contractors");
                // These includes let toImageValue read contractor, sticker and tag fields straight
                // from the results.
                mainQuery.include("photo1.stickers");
                mainQuery.include("photo1.tags");
                mainQuery.orderByDescending("contractAt");
                mainQuery.findInBackground(new ImageListCallback(this, intent));
            } catch (AVException e) {
                e.printStackTrace();
                // The result key for photo lists is the ArrayList class name followed by the
                // ImageValue class name.
                broadcastResult(intent, ArrayList.class.getName() + ImageValue.class.getName(), null, e);
            }
        }else if("com.galvilin.INTENT_NETWORK_NEARBY_IMAGE".equals(action)){
            String userid = intent.getStringExtra("user_id");
            long time = intent.getLongExtra("time", (new Date()).getTime());
            int pagesize = intent.getIntExtra("pagesize", 10);
            // The user_id extra only has to be present. The query itself has no user or location
            // condition and pages by contractAt like the friend feed.
            if(userid != null){
                AVQuery<AVObject> query = new AVQuery<AVObject>("Photos");
                query.limit(pagesize);
                query.include("user");
                query.whereLessThan("contractAt", new Date(time));
                query.whereNotEqualTo("isDeleted", true);
                query.limit(pagesize);
                query.include("contractors");
                query.include("photo1.stickers");
                query.include("photo1.tags");
                query.orderByDescending("contractAt");
                query.findInBackground(new SortedImageListCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_COMMENTS".equals(action)){
            String image_id = intent.getStringExtra("image_id");
            long start = intent.getLongExtra("start", (new Date()).getTime());
            int pagesize = intent.getIntExtra("pagesize", 10);
            // A start of -1 is treated as a request not to load. With a valid start, the photo is
            // fetched with its comment data included, and CommentQueryCallback applies start and
            // pagesize.
            if(image_id != null && start != -1){
                AVQuery<AVObject> query = new AVQuery<AVObject>("Photos");
                query.include("comment");
                query.whereEqualTo("objectId", image_id);
                query.findInBackground(new CommentQueryCallback(this, start, pagesize, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_DELETE".equals(action)){
            String imageid = intent.getStringExtra("image_id");
            AVObject photo = AVObject.createWithoutData("Photos", imageid);
            // Deleting only sets the isDeleted flag, which the photo queries here filter out. The
            // record itself is kept.
            photo.put("isDeleted", true);
            photo.saveInBackground(new ResultSaveCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_REPORT".equals(action)){
            String imageid = intent.getStringExtra("image_id");
            if(imageid != null){
                AVQuery<AVObject> query = new AVQuery<AVObject>("Photos");
                // The photo's user is included so the report callback can read the owner's fields.
                query.include("user");
                query.whereEqualTo("objectId", imageid);
                query.findInBackground(new ReportPhotoQueryCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_PUBLISH".equals(action)){
            String imageid = intent.getStringExtra("image_id");
            Comment comment = intent.getParcelableExtra(Comment.class.getName());
            if(imageid != null && comment != null){
                final AVObject commentRecord = new AVObject("Comment");
                commentRecord.put("text", comment.getContent());
                commentRecord.put("isDeleted", false);
                commentRecord.put("date", new Date());
                commentRecord.put("user", AVUser.getCurrentUser());
                // The comment points to its photo through a pointer built from the id alone.
                // CommentSaveCallback gets the saved record and the photo id once the save
                // completes.
                commentRecord.put("toPhoto", AVObject.createWithoutData("Photos", imageid));
                commentRecord.saveInBackground(new CommentSaveCallback(this, commentRecord, imageid, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_DELETE".equals(action)){
            String commentid = intent.getStringExtra("comment_id");
            AVObject comment = AVObject.createWithoutData("Comment", commentid);
            // Comment deletion is also a soft delete, and the count query below skips comments
            // flagged this way.
            comment.put("isDeleted", true);
            comment.saveInBackground(new SimpleResultSaveCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_COUNTS".equals(action)){
            String imageid = intent.getStringExtra("image_id");
            if(imageid != null){
                AVObject image = AVObject.createWithoutData("Photos", imageid);
                AVRelation<AVObject> relation = image.getRelation("comment");
                // Only comments linked through the photo's comment relation are counted. The whole
                // list is fetched, and CountListCallback works from that list.
                AVQuery<AVObject> query = relation.getQuery();
                query.whereNotEqualTo("isDeleted", true);
                query.findInBackground(new CountListCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION".equals(action)){
            String id = intent.getStringExtra("user_id");
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
            query.whereEqualTo("objectId", id);
            // The photo pointer is included so the avatar file's data comes back with the user.
            query.include("photo");
            query.findInBackground(new UserLookupCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_USER_PHOTO".equals(action)){
            String id = intent.getStringExtra("user_id");
            int index = intent.getIntExtra("index", 0);
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
            // The user's publish data is included, and index is passed through to the callback.
            // Note that the isDeleted filter here applies to the user record, not to the photos.
            query.include("publish");
            query.whereNotEqualTo("isDeleted", true);
            query.limit(999);
            query.whereEqualTo("objectId", id);
            query.findInBackground(new PublishRelationQuery(this, index, intent));
        }else if("com.galvilin.INTENT_NETWORK_USER_CONTRACT".equals(action)){
            String id = intent.getStringExtra("user_id");
            int index = intent.getIntExtra("index", 0);
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
            query.whereEqualTo("objectId", id);
            // The user is fetched directly by id, and the index extra is passed to the callback.
            query.getInBackground(id, new ContractRelationQuery(this, index, intent));
            String userid = intent.getStringExtra("user_id");
            int pagesize = intent.getIntExtra("pagesize", 10);
        }else if("com.galvilin.INTENT_NETWORK_SEARCH_NEW_FRIENDS".equals(action)){
            String keyword = intent.getStringExtra("keyword");
            // Four queries are combined with OR: phone contains the keyword, and name contains it
            // as typed, lowercased and uppercased. For example, keyword Ann matches names
            // containing Ann, ann or ANN, but not aNn.
            List<AVQuery<AVObject>> queries = new ArrayList<AVQuery<AVObject>>();
            AVQuery<AVObject> phoneQuery = new AVQuery<AVObject>("_User");
            phoneQuery.whereContains("mobilePhoneNumber", keyword);
            queries.add(phoneQuery);
            AVQuery<AVObject> chineseQuery = new AVQuery<AVObject>("_User");
            chineseQuery.whereContains("name", keyword);
            queries.add(chineseQuery);
            AVQuery<AVObject> lowerQuery = new AVQuery<AVObject>("_User");
            lowerQuery.whereContains("name", keyword.toLowerCase());
            queries.add(lowerQuery);
            AVQuery<AVObject> upperQuery = new AVQuery<AVObject>("_User");
            upperQuery.whereContains("name", keyword.toUpperCase());
            queries.add(upperQuery);
            AVQuery<AVObject> mainQuery = AVQuery.or(queries);
            // The current user is left out of the matches, and at most 10 users are returned.
            mainQuery.whereNotEqualTo("objectId", UserPreferences.getUserId());
            mainQuery.limit(10);
            mainQuery.findInBackground(new FollowerUserCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_FRIENDS_LIST".equals(action)){
            String userid = intent.getStringExtra("user_id");
            // The follow rows of the given user are fetched with the followee included, up to 999
            // of them.
            AVQuery<AVUser> query = AVUser.followeeQuery(userid, AVUser.class);
            query.include("followee");
            query.limit(999);
            query.findInBackground(new UserInfoCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_STICKER_LIST".equals(action)){
            AVQuery<AVObject> query = new AVQuery<AVObject>("BHStickersList");
            // The topicImage pointer is included so the callback can read each list's image file.
            query.include("topicImage");
            query.findInBackground(new StickerListCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING".equals(action)){
            String name = intent.getStringExtra("name");
            String value = intent.getStringExtra("value");
            // Any field name from the intent is written to the current user. Both the name and the
            // value must be given.
            if(value != null && name != null){
                AVUser user = AVUser.getCurrentUser();
                user.put(name, value);
                user.saveInBackground(new SaveResultCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER".equals(action)){
            String imagePath = intent.getStringExtra("imagePath");
            if(imagePath != null){
                try {
                    // The avatar is uploaded as photoIcon.jpg, and AvatarSaveCallback gets the
                    // saved file. A file that cannot be read is reported at once with code 0 under
                    // the String class name key.
                    AVFile file = AVFile.withAbsoluteLocalPath("photoIcon.jpg", imagePath);
                    file.saveInBackground(new AvatarSaveCallback(this, file, intent));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    broadcastResult(intent, String.class.getName(), null, new AVException(0, e.getMessage()));
                } catch (IOException e) {
                    e.printStackTrace();
                    broadcastResult(intent, String.class.getName(), null, new AVException(0, e.getMessage()));
                }
            }
        }else if("com.galvilin.INTENT_NETWORK_USER_LOCATION_UPLOAD".equals(action)){
            // Missing extras default to 0. The save has no callback, so the requester gets no
            // result either way.
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);
            AVUser user = AVUser.getCurrentUser();
            user.put("geoLocation", new AVGeoPoint(latitude, longitude));
            user.saveInBackground();
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT".equals(action)){
            PublicImage image = intent.getParcelableExtra(PublicImage.class.getName());
            if(image != null){
                // Saving the edited photo runs in PhotoEditSaveTask on a new thread, apart from
                // the caller.
                new Thread(new PhotoEditSaveTask(this, image, intent)).start();
            }
        }else if("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS".equals(action)){
            String imageid = intent.getStringExtra("image_id");
            if(imageid != null){
                // A single photo is fetched with the same includes as the feed queries, so the
                // callback can convert it the same way. A soft-deleted photo returns no match.
                AVQuery<AVObject> query = new AVQuery<AVObject>("Photos");
                query.whereEqualTo("objectId", imageid);
                query.whereNotEqualTo("isDeleted", true);
                query.include("user");
                query.include("contractors");
                query.include("photo1.stickers");
                query.include("photo1.tags");
                query.orderByDescending("contractAt");
                query.findInBackground(new ImageValueQueryCallback(this, intent));
            }
        }else if("com.galvilin.INTENT_NETWORK_ADD_FRIEND".equals(action)){
            ConversationMessage message = intent.getParcelableExtra(ConversationMessage.class.getName());
            if(message != null){
                AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
                // The user to follow is found by the message's userid, and the callback gets both
                // the found user and the message.
                query.whereEqualTo("objectId", message.getUserid());
                query.findInBackground(new FollowUserQueryCallback(this, intent, message));
            }
        }else if("com.galvilin.INTENT_NETWORK_FIND_FIRIEND".equals(action)){
            findFriends(intent);
        }else if("com.galvilin.INTENT_NETWORK_DELETE_FRIEND".equals(action)){
            String userid = intent.getStringExtra("userid");
            // Only a missing user id is checked. The unfollow runs on the logged-in user.
            if(userid != null)
                AVUser.getCurrentUser().unfollowInBackground(userid, new UnfollowResultCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT".equals(action)){
            String id = intent.getStringExtra("user_id");
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
            query.whereEqualTo("objectId", id);
            // The user is fetched directly by id, and ContractGetCallback works out the contract
            // count from that record.
            query.getInBackground(id, new ContractGetCallback(this, intent));
        }else if("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT".equals(action)){
            String id = intent.getStringExtra("user_id");
            int index = intent.getIntExtra("index", 0);
            AVQuery<AVObject> query = new AVQuery<AVObject>("_User");
            // The user is fetched with publish data included for counting. Unlike the photo list
            // branch, no limit or index is applied.
            query.include("publish");
            query.whereNotEqualTo("isDeleted", true);
            query.whereEqualTo("objectId", id);
            query.findInBackground(new PublishCountQuery(this, intent));
        }
    }
}
