/*
 * On a click, hides the soft keyboard and then shows the image source menu 100 ms later through
 * ImageSourceMenuRunnable, not within the same click.
 */
package com.galvilin.activity.message;

import android.os.Handler;
import android.view.View;

import com.android.util.common.DeviceUtil;
import com.galvilin.view.ViewClickListener;

final class HideKeyboardClickListener implements ViewClickListener {

	final ConversationActivity activity;

	HideKeyboardClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onViewClick(View view) {
		// 隐藏软键盘
		DeviceUtil.hideKeyboard(activity.getApplicationContext(), view);
		// new Handler() binds to the looper of the calling thread, which is the UI thread for a
		// click.
		new Handler().postDelayed(new ImageSourceMenuRunnable(this, view), 100);
	}

}
