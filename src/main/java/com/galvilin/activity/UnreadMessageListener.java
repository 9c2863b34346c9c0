/*
 * Handles incoming chat messages for MainActivity. Each time refreshUi runs, it reads the unread
 * count from the message database. If the main screen is not in the foreground, it posts a
 * notification showing that count. In every case it sends the count to the activity's handler so
 * the badge is updated on the main thread.
 */
package com.galvilin.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.galvilin.R;
import com.galvilin.cloud.IncomingMessageHandler;
import com.galvilin.cloud.MessageDatabase;

import java.sql.SQLException;

final class UnreadMessageListener extends IncomingMessageHandler {
    final MainActivity activity;

    UnreadMessageListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void refreshUi() {
        try {
            int count = MessageDatabase.getInstance().getUnreadCount();
            // inForeground is set in MainActivity.onResume and cleared in onPause.
            if (!MainActivity.inForeground) {
                NotificationManager notificationmanager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.defaults = Notification.DEFAULT_ALL;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.drawable.icon;
                notification.when = System.currentTimeMillis();
                // Tapping the notification opens MainActivity. FLAG_AUTO_CANCEL removes the
                // notification after the tap, and MainActivity also cancels id 2000 in onCreate
                // and onPause.
                notification.contentIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, "");
                // The body is the unread count as text; for example, 3 unread messages show "3".
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, count + "");
                // Reusing id 2000 replaces any earlier notification, so at most one such
                // notification shows.
                notificationmanager.notify(2000, notification);
            }
            // The count travels in Message.what, which MainHandler hands to showUnreadCount.
            Message message = new Message();
            message.what = count;
            activity.handler.sendMessage(message);
        } catch (SQLException ex) {
            // If the count cannot be read, neither the notification nor the badge changes.
            ex.printStackTrace();
        }
    }
}
