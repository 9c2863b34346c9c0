package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.UserBaseInformation;

import java.util.List;

final class UserLookupCallback extends FindCallback<AVUser> {
    final NetworkRequestHandler host;

    UserLookupCallback(NetworkRequestHandler networkrequesthandler, Intent intent) {
        host = networkrequesthandler;
        this.intent = intent;
    }

    @Override
    public final void done(List<AVUser> userList, AVException avexception) {
        com.galvilin.bean.UserBaseInformation userbaseinformation = null;
        if (avexception == null && userList != null && userList.size() > 0)
            userbaseinformation = NetworkRequestHandler.toUserBaseInfo(userList.get(0));
        NetworkRequestHandler.broadcastResult(intent, UserBaseInformation.class.getName(), userbaseinformation, avexception);
    }

    private final Intent intent;
}
