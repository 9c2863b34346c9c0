package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;

final class ContractorItemClickListener implements AdapterView.OnItemClickListener {
	final ContractorActivity contractorActivity;

	ContractorItemClickListener(ContractorActivity contractorActivity){
		this.contractorActivity = contractorActivity;
	}

	/**
	 * @param parent
	 * 
	 *            AbsListView
	 * @param view
	 *            当前Item的View
	 * @param position
	 *            在Adapter中的Position
	 * @param id
	 *            当前Item的ID
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(contractorActivity, UserProfileActivity.class);
		// The adapter position runs one ahead of the list index, for example position 1 gives
		// contractors[0].
		intent.putExtra(UserBaseInformation.class.getName(), contractorActivity.contractors.get(position - 1));
		contractorActivity.startActivity(intent);
	}
}
