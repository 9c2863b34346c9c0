/*
 * Converts the records from a find query into UserBaseInformation through
 * NetworkRequestHandler.toUserBaseInfo. It leaves out the record of the user whose id is stored in
 * UserPreferences, then broadcasts the list.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

import java.util.ArrayList;
import java.util.List;

final class FollowerUserCallback extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;

    FollowerUserCallback(final NetworkRequestHandler owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // Stays null on an error or a null result. It is empty, not null, when every record was
        // skipped.
        List<UserBaseInformation> userList = null;
        if ((avObjects != null) && (avException == null)) {
            userList = new ArrayList<UserBaseInformation>();
            for (final AVObject record : avObjects) {
                // Compares with the id stored in UserPreferences. getObjectId() is called on each
                // record, so a null entry in the list throws.
                if (record.getObjectId().equals(UserPreferences.getUserId())) {
                    continue;
                }
                // Each record is cast to AVUser, so the query must return user objects or the cast
                // throws ClassCastException.
                userList.add(owner.toUserBaseInfo((AVUser)record));
            }
        }
        NetworkRequestHandler.broadcastResult(intent, new StringBuilder(ArrayList.class.getName()).append(UserBaseInformation.class.getName()).toString(), userList, avException);
    }
}
