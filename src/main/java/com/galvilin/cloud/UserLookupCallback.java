/*
 * Handles the result of a user lookup. Only the first user found is converted with
 * NetworkRequestHandler.toUserBaseInfo. That information, or null when there is an error or no
 * match, goes to NetworkRequestHandler.broadcastResult with the request intent and any exception.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.UserBaseInformation;

import java.util.List;

final class UserLookupCallback extends FindCallback<AVUser> {
    final NetworkRequestHandler owner;

    UserLookupCallback(NetworkRequestHandler owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(List<AVUser> userList, AVException avException) {
        UserBaseInformation information = null;
        // When several users match, only the first in the list is used.
        if (avException == null && userList != null && userList.size() > 0)
            information = NetworkRequestHandler.toUserBaseInfo(userList.get(0));
        NetworkRequestHandler.broadcastResult(intent, UserBaseInformation.class.getName(), information, avException);
    }

    private final Intent intent;
}
