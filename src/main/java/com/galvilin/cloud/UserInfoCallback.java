/*
 * Converts users from a find query into UserBaseInformation beans and broadcasts the list. Unlike
 * FollowerUserCallback, it copies the fields itself and does not leave out the signed-in user.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.UserBaseInformation;
import com.android.util.common.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

final class UserInfoCallback extends FindCallback<AVUser> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    UserInfoCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVUser> avObjects, final AVException avException) {
        // Stays null on an error or a null result. Otherwise it is a list, which may be empty.
        List<UserBaseInformation> userList = null;
        if ((avException == null) && (avObjects != null)) {
            userList = new ArrayList<UserBaseInformation>();
            for (final AVUser user : avObjects) {
                // Null entries are skipped without a placeholder.
                if (user == null) {
                    continue;
                }
                // Each bean takes the object id, username, the "name" field as nickname, city,
                // sex, mobile number and description.
                final UserBaseInformation info = new UserBaseInformation();
                info.setUserid(user.getObjectId());
                info.setUsername(user.getString("username"));
                info.setNickname(user.getString("name"));
                info.setCity(user.getString("city"));
                final AVFile photo = user.getAVFile("photo");
                if (photo != null) {
                    // dpToPx turns 80 dp into pixels for the device's screen density, so the pixel
                    // size can differ between devices. AvatarThumbnailCallback builds its URL with
                    // the same settings.
                    info.setHeadingurl(photo.getThumbnailUrl(true, DeviceUtil.dpToPx(80.0F), DeviceUtil.dpToPx(80.0F), 100, "jpg"));
                }
                info.setSex(user.getString("sex"));
                info.setMobile(user.getString("mobilePhoneNumber"));
                info.setDescription(user.getString("userDescription"));
                userList.add(info);
            }
        }
        NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(UserBaseInformation.class.getName()).toString(), userList, avException);
    }
}
