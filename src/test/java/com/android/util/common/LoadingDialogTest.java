/*
 * Robolectric tests of CommonActivity's wait dialog and of BroadcastHelper's receiver
 * registration. Results are sent through BroadcastHelper.broadcast, and the main looper is idled
 * after each send so receivers run before the assertions.
 */
package com.android.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	/**
	 * Holds the last request the test receiver saw, so its hashcode and wait_hashcode can be
	 * echoed back in a result.
	 */
	private Intent sent;

	/**
	 * The wait dialog of a request stays up through a result for another dialog and closes on the
	 * result that carries its own codes.
	 */
	@Test
	public void closesOnItsOwnResultOnly() {
		CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
		// Captures the outgoing request, because the codes the reply needs are known only after
		// sendWithWaitDialog has set them.
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent = intent;
			}
		}, new IntentFilter("com.galvilin.INTENT_TEST"));
		activity.listenFor("com.galvilin.RESULT");

		activity.sendWithWaitDialog(new Intent("com.galvilin.INTENT_TEST"), "", false);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Same hashcode, but a wait code one higher: the dialog must stay open.
		reply(sent.getIntExtra("hashcode", 0), sent.getIntExtra("wait_hashcode", 0) + 1);
		assertTrue(dialog.isShowing());

		// Both codes match the request, so this result closes the dialog.
		reply(sent.getIntExtra("hashcode", 0), sent.getIntExtra("wait_hashcode", 0));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Registering a second action keeps one registration, so a result still arrives once.
	 */
	@Test
	public void aSecondActionDoesNotDeliverTwice() {
		final List<Intent> got = new ArrayList<Intent>();
		BroadcastHelper helper = new BroadcastHelper();
		// Each delivery adds one intent, so the size counts deliveries.
		helper.listener = (context, intent) -> got.add(intent);
		helper.register("com.galvilin.RESULT");
		helper.register("com.galvilin.INTENT_TEST");
		// A single RESULT broadcast; two live registrations would make the count 2.
		reply(0, 0);
		assertEquals(1, got.size());
		// Removes the receiver so it cannot pick up broadcasts from other tests.
		helper.unregister();
	}

	private static void reply(int hashcode, int waitHashcode) {
		Intent result = new Intent("com.galvilin.RESULT");
		result.putExtra("action", "com.galvilin.INTENT_TEST");
		result.putExtra("hashcode", hashcode);
		result.putExtra("wait_hashcode", waitHashcode);
		BroadcastHelper.broadcast(result);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
