/*
 * Callback that, when run, closes the contract activity it was created for; it holds no other
 * state.
 */
package com.galvilin.activity.home;

import com.galvilin.view.ActionCallback;

final class FinishCallbackAdapter implements ActionCallback {
	final ContractActivity contractActivity;

	FinishCallbackAdapter(ContractActivity contractActivity){
		this.contractActivity = contractActivity;
	}

	@Override
	public final void run() {
		contractActivity.finish();
	}

}
