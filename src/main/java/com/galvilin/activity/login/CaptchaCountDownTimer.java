/*
 * Drives a button's label from a countdown that ticks once a second. Each tick shows the whole
 * seconds left. onFinish re-enables the button with a retry label, and resetButton cancels early
 * and puts back the initial label.
 */
package com.galvilin.activity.login;

import android.os.CountDownTimer;
import android.widget.Button;

final class CaptchaCountDownTimer extends CountDownTimer {

    final RegisterPhoneConfirmActivity activity;
    private Button button;
    
    public final void resetButton()
    {
        super.cancel();
        this.button.setText("获取验证码");
        this.button.setEnabled(true);
        this.button.setClickable(true);
    }

    public CaptchaCountDownTimer(RegisterPhoneConfirmActivity activity,
            long millisInFuture, Button button) {
        super(millisInFuture, 1000);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onFinish() {
        this.button.setText("重新获取");
        this.button.setEnabled(true);
        this.button.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,400 ms remaining shows as 59.
        long seconds = millisUntilFinished / 1000;
        this.button.setText(seconds + "秒后重新获取");
        if (seconds == activity.countdownSeconds)
            this.button.setText(activity.countdownSeconds + "秒后重新获取");
    }
}
