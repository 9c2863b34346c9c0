/*
 * Continues an avatar upload after the file save finishes. On success it sets the file as the
 * current user's "photo" and saves the user in the background, handing on to
 * AvatarThumbnailCallback. On failure it broadcasts a null String result with the error.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

final class AvatarSaveCallback extends SaveCallback {
    private final Intent intent;
    final NetworkRequestHandler owner;
    private final AVFile file;

    AvatarSaveCallback(final NetworkRequestHandler owner, final AVFile file, final Intent intent) {
        this.owner = owner;
        this.file = file;
        this.intent = intent;
    }

    @Override
    public final void done(final AVException avException) {
        if (avException == null) {
            // getCurrentUser() is used without a null check, so a signed-in user is a
            // precondition.
            final AVUser user = AVUser.getCurrentUser();
            user.put("photo", file);
            user.saveInBackground(new AvatarThumbnailCallback(this, file, intent));
            return;
        }
        NetworkRequestHandler.broadcastResult(intent, String.class.getName(), null, avException);
    }
}
