/*
 * Reacts to every global layout of the contract screen by posting a ContractLayoutRunnable 200 ms
 * later on a new Handler, so each layout pass schedules its own delayed run.
 */
package com.galvilin.activity.home;

import android.os.Handler;
import android.view.ViewTreeObserver;

final class ContractLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ContractActivity contractActivity;

	ContractLayoutListener(ContractActivity contractActivity){
		this.contractActivity = contractActivity;
	}

	@Override
	public final void onGlobalLayout() {
		Handler handler = new Handler();
		Runnable runnable = new ContractLayoutRunnable(this);
		long delayInMillis = 200;
		handler.postDelayed(runnable, delayInMillis);
	}
}
