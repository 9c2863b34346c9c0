/*
 * Base fragment that sends intents through BroadcastHelper, can show a loading dialog until a
 * matching result broadcast arrives, and keeps one content view across view recreations. A request
 * is tagged with this fragment's hash code and, when a dialog is shown, with the dialog's hash
 * code. onBroadcast closes the dialog only when both tags on a result match. listenFor hands this
 * fragment to a lazily made BroadcastHelper as listener for the given actions, and onDestroy
 * unregisters that helper and closes a showing dialog.
 */
package com.android.util.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.util.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment implements BroadcastListener {

	public static void sendIntent(Intent intent) {
		BroadcastHelper.broadcast(intent);
	}

	/**
	 * The helper is created on first use, so repeated calls add actions to one helper, which
	 * onDestroy unregisters.
	 */
	protected final void listenFor(String... actions) {
		if (helper == null) {
			helper = new BroadcastHelper();
			helper.listener = this;
		}
		helper.register(actions);
	}

	/**
	 * Only whether message is null matters: a non-null message replaces any earlier dialog with a
	 * new cancelable one and puts its hash code on the intent, so only the reply to this request
	 * closes it.
	 */
	public final void sendWithWaitDialog(Intent intent, String message) {
		if (message != null) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			this.loadingDialog = LoadingDialog.create(getActivity(), true);
			this.loadingDialog.show();
			intent.putExtra("wait_hashcode", this.loadingDialog.hashCode());
		}

		intent.putExtra("hashcode", hashCode());
		BroadcastHelper.broadcast(intent);
	}

	public abstract void createView(LayoutInflater inflater, ViewGroup container);

	public Dialog loadingDialog;
	protected View contentView;
	private BroadcastHelper helper;

	@Override
	public void onBroadcast(Context context, Intent intent) {
		// A reply closes the dialog only if it carries this fragment's code and the code of the
		// dialog now held, and a missing extra reads as 0. Example: a late reply to a request
		// whose dialog was since replaced carries the old dialog's code, so the new dialog stays
		// open.
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int code = intent.getIntExtra("hashcode", 0);
			int wait_code = intent.getIntExtra("wait_hashcode", 0);
			intent.getStringExtra("exception");
			if (code == this.hashCode() && this.loadingDialog != null && this.loadingDialog.isShowing() && this.loadingDialog.hashCode() == wait_code) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier creation is detached from its old parent before it is
		// returned, because Android lets a view have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			// createView must assign contentView; otherwise this method returns null.
			createView(inflater, container);
		}

		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (helper != null) {
			helper.unregister();
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
