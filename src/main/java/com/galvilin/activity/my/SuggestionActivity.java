/*
 * Feedback screen with a title bar whose back icon is handled by a SuggestionBackListener built
 * with this activity. Its submit handler reads the input box and shows a toast asking for text
 * when it is empty.
 */
package com.galvilin.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;

public class SuggestionActivity extends BattleCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		
		// titlebar
		ImageView ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new SuggestionBackListener(this));
		TextView tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvTitle.setText("意见反馈");
	}
	
	
	
	/**
	 * The public signature taking a View matches what Android requires for a layout onClick
	 * handler. The input view is looked up on each call rather than kept in a field.
	 */
	public void onSuggestionSubmit(View view) {
		EditText etContent = (EditText) findViewById(R.id.et_suggestion_input);
		String content = etContent.getText().toString();
		if (content.length() == 0) {
			Toast.makeText(this, "请输入您的批评与建议", Toast.LENGTH_SHORT).show();
		}
	}
}
