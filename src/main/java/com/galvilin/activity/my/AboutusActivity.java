/*
 * Shows the about-us screen. It inflates its layout, makes the title bar's back icon visible and
 * sets the title. Clicks on that icon go to an AboutusBackListener built with this activity.
 */
package com.galvilin.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;

public class AboutusActivity extends BattleCommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		// titlebar
		ImageView ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new AboutusBackListener(this));
		TextView tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvTitle.setText("关于我们");
	}
}
