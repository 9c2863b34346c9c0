/*
 * Reports whether an SMS code request succeeded as a Boolean under "result": true when no
 * exception came back, otherwise false with the exception.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

final class SmsCodeCallback extends RequestMobileCodeCallback {
    private final Intent intent;
    final SmsCodeQuery owner;

    SmsCodeCallback(final SmsCodeQuery owner, final Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void done(final AVException avException) {
        NetworkRequestHandler.broadcastResult(intent, "result", (avException == null), avException);
    }
}
