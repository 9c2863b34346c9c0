/*
 * Base activity that uses the same tagged send-and-wait broadcast scheme as the fragment base,
 * plus a send that only tags the sender. Each instance registers with CommonApplication in
 * onCreate and removes itself in onDestroy. onDestroy also unregisters its BroadcastHelper and
 * closes any showing wait dialog. onBroadcast closes the wait dialog only for a result that
 * carries both this activity's hash code and the current dialog's hash code.
 */
package com.android.util.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.android.util.widget.LoadingDialog;

public class CommonActivity extends Activity implements BroadcastListener {

	public static void sendIntent(Intent intent) {
		BroadcastHelper.broadcast(intent);
	}

	protected final void listenFor(String... actions) {
		if (helper == null) {
			helper = new BroadcastHelper();
			helper.listener = this;
		}
		helper.register(actions);
	}

	/**
	 * Tags the intent with this activity's hash code and shows no wait dialog, so a reply can
	 * still be matched to its sender.
	 */
	public final void sendHashedIntent(Intent intent) {
		intent.putExtra("hashcode", hashCode());
		BroadcastHelper.broadcast(intent);
	}

	/**
	 * A non-null message replaces any open wait dialog with a new one, cancelable as given, and
	 * puts that dialog's hash code on the intent. The message text itself is not used.
	 */
	public final void sendWithWaitDialog(Intent intent, String message, boolean cancelable) {
		if (message != null) {
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}

			this.waitDialog = LoadingDialog.create(this, cancelable);
			this.waitDialog.show();
			intent.putExtra("wait_hashcode", this.waitDialog.hashCode());
		}

		intent.putExtra("hashcode", hashCode());
		BroadcastHelper.broadcast(intent);
	}

	protected final void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	private Dialog waitDialog;
	private BroadcastHelper helper;

	@Override
	public void onBroadcast(Context context, Intent intent) {
		// Missing extras read as 0. A reply for a dialog that has since been replaced leaves the
		// current dialog open.
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int code = intent.getIntExtra("hashcode", 0);
			int wait_code = intent.getIntExtra("wait_hashcode", 0);
			intent.getStringExtra("exception");
			if (code == this.hashCode() && this.waitDialog != null && this.waitDialog.isShowing() && this.waitDialog.hashCode() == wait_code) {
				waitDialog.dismiss();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		CommonApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (helper != null) {
			helper.unregister();
		}

		dismissWaitDialog();
		CommonApplication.removeActivity(this);
	}
}
