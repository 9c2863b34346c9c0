/*
 * Click listener that closes the contractor activity it was given, whatever view was clicked.
 */
package com.galvilin.activity.home;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final ContractorActivity contractorActivity;

	FinishClickListener(ContractorActivity contractorActivity){
		this.contractorActivity = contractorActivity;
	}

	@Override
	public final void onClick(View v) {
		contractorActivity.finish();
	}
}
