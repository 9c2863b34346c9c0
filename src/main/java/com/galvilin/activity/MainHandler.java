/*
 * Runs on the main thread and passes each message's what value, the unread count from
 * UnreadMessageListener, to MainActivity.showUnreadCount.
 */
package com.galvilin.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        activity.showUnreadCount(message.what);
    }
}
