/*
 * Runs after a find query. If the query did not fail, it asks the cloud service to send an SMS
 * verification code to the stored phone number, and SmsCodeCallback broadcasts the outcome.
 */
package com.galvilin.cloud;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.List;

final class SmsCodeQuery extends FindCallback<AVObject> {
    private final Intent intent;
    final NetworkRequestHandler owner;
    private final String phone;

    SmsCodeQuery(final NetworkRequestHandler owner, final String phone, final Intent intent) {
        this.owner = owner;
        this.phone = phone;
        this.intent = intent;
    }

    @Override
    public final void done(final List<AVObject> avObjects, final AVException avException) {
        // A failed query is sent back as a failure. The query's results are not used.
        if (avException == null) {
            AVOSCloud.requestSMSCodeInBackground(phone, new SmsCodeCallback(this, intent));
        } else {
            // Sends false rather than null, matching the Boolean that SmsCodeCallback sends.
            NetworkRequestHandler.broadcastResult(intent, "result", false, avException);
        }
    }
}
