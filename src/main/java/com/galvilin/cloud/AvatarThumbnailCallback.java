/*
 * Last step of the avatar upload: once the user save completes, it builds a square JPEG thumbnail
 * URL of the uploaded file and broadcasts it as a String result.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.android.util.common.DeviceUtil;

final class AvatarThumbnailCallback extends SaveCallback {
    private final Intent intent;
    final AvatarSaveCallback owner;
    private final AVFile file;

    AvatarThumbnailCallback(final AvatarSaveCallback owner, final AVFile file, final Intent intent) {
        this.owner = owner;
        this.file = file;
        this.intent = intent;
    }

    @Override
    public final void done(final AVException avException) {
        // The URL is built and sent even when the user save failed, so the receiver can get both a
        // URL and an exception.
        final String url = file.getThumbnailUrl(true, DeviceUtil.dpToPx(80.0F), DeviceUtil.dpToPx(80.0F), 100, "jpg");
        NetworkRequestHandler.broadcastResult(intent, String.class.getName(), url, avException);
    }
}
