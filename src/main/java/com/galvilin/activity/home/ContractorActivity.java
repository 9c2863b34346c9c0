/*
 * Lists the users passed in the launching intent under the title "TA们贴过", in an XListView with
 * pull loading and pull refresh turned off. The back icon and item taps are handled by
 * FinishClickListener and ContractorItemClickListener.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.common.CommonActivity;
import com.android.xlistview.XListView;
import com.galvilin.R;
import com.galvilin.bean.UserBaseInformation;

import java.util.ArrayList;
import java.util.List;

public class ContractorActivity extends CommonActivity {
	List<UserBaseInformation> contractors;
	@Override
	public void onBroadcast(Context context, Intent intent) {
		// Only forwards to the base class; no broadcast is handled here.
		super.onBroadcast(context, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contractor);
		
		Intent intent = this.getIntent();
		// The extra key is the ArrayList class name directly followed by the UserBaseInformation
		// class name.
		contractors = intent.getParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName());
		
		ImageView back = (ImageView) this.findViewById(R.id.iv_titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new FinishClickListener(this));
		
		TextView title = (TextView) this.findViewById(R.id.tv_titlebar_title);
		title.getPaint().setFakeBoldText(true);
		title.setText("TA们贴过");
		
		// Without the extra, the list gets no adapter or listeners and stays empty.
		if (null != contractors) {
			XListView contractorLV = (XListView) this.findViewById(R.id.lv_contractor);
			contractorLV.setPullLoadEnable(false);
			contractorLV.setPullRefreshEnable(false);
			contractorLV.setOnItemClickListener(new ContractorItemClickListener(this));
			// The activity is passed twice, in two of the adapter's parameters, along with the
			// user list.
			ContractorAdapter adapter = new ContractorAdapter(this, this, contractors);
			contractorLV.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
