/*
 * Keeps one shared instant-messaging client for the id in UserPreferences. getClient creates it
 * lazily and registers a ChatConnectionHandler. openClient opens it with a ChatClientCallback.
 * reconnect closes and reopens it, and release closes it and drops the reference.
 */
package com.galvilin.cloud;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.galvilin.bean.UserPreferences;

public final class ImClientHelper {

    private static AVIMClient client = null;
    private static AVIMClientEventHandler eventHandler = new ChatConnectionHandler();

    /**
     * The reference is not cleared here, so openClient reopens the same instance.
     */
    public static AVIMClient reconnect() {
        if (client != null) {
            client.close(null);
        }
        openClient();
        return client;
    }

    public static AVIMClient getClient() {
        if (client == null) {
            // The user id is read only when the client is first created. After a user change,
            // release must run first, or the old user's client is returned.
            client = AVIMClient.getInstance(UserPreferences.getUserId());
            AVIMClient.setClientEventHandler(eventHandler);
        }
        return client;
    }

    /**
     * The handler is kept, so a later getClient() registers it again for the new client.
     */
    public static void release() {
        if (client != null) {
            client.close(null);
        }
        client = null;
    }

    public static void openClient() {
        if (client == null) {
            client = ImClientHelper.getClient();
        }
        client.open(new ChatClientCallback());
    }
}
