/*
 * Shows the account-binding screen. It loads the layout, sets up the title bar and makes the back
 * icon close the activity through onClick. It then gives the phone logo rounded corners and loads
 * its picture from a fixed drawable URI through ImageLoaderView.
 */
package com.galvilin.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.view.ImageLoaderView;

public class BindingAccountActivity extends BattleCommonActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_binding_account);
		
		// titlebar
		ImageView ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvTitle.setText("绑定");
		
		// content
		ImageLoaderView ivPhone = (ImageLoaderView) findViewById(R.id.iv_binding_account_phone_logo);
		// dpToPx converts 5 dp into device pixels, so the corner rounding keeps the same physical
		// size across screen densities.
		ivPhone.setCornerRadius(DeviceUtil.dpToPx(5.0F));
		ivPhone.displayImage("drawable://2130837831");
	}
}
