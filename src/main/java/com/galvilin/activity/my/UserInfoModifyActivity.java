/*
 * Single-field text editor. The caller passes a title and the current text as extras, and tapping
 * the title bar's done text returns the edited content through setResult. The result code is 1234
 * for a nickname edit and 4321 for any other title, so the caller tells fields apart by the code.
 */
package com.galvilin.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;

public class UserInfoModifyActivity extends BattleCommonActivity implements View.OnClickListener {

	private EditText contentInput;
	
	private ImageView clearButton;
	
	/**
	 * These start as empty strings, and onCreate overwrites them from the launching intent's
	 * extras.
	 */
	private String title = "";
	private String text = "";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;
		case R.id.iv_my_user_info_modify_clear:
			// Clears only the field. Nothing is returned until done is tapped.
			contentInput.setText("");
			break;
		case R.id.tv_titlebar_right:
			String content = contentInput.getText().toString();
			// Empty input shows a toast and breaks out early, so no result is set and the screen
			// stays open.
			if (content.length() == 0) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				 break;
			}
			String editorTitle = getIntent().getStringExtra("title");
			
			Intent intent = new Intent();
			intent.putExtra("content", contentInput.getText().toString());
			
			// The title extra decides the code. "修改昵称" gives 1234, and anything else, including a
			// missing title, gives 4321.
			if ("修改昵称".equals(editorTitle)) {
				setResult(1234, intent);
			}else
				setResult(4321, intent);
			
			finish();
		break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_user_info_modify);
		
		// getIntent
		title = getIntent().getStringExtra("title");
		text = getIntent().getStringExtra("text");
		
		// titlebar
		ImageView ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvTitle.setText(title);
		
		TextView tvCommit = (TextView) findViewById(R.id.tv_titlebar_right);
		tvCommit.setVisibility(View.VISIBLE);
		tvCommit.setText("完成");
		tvCommit.setOnClickListener(this);
		
		// content
		contentInput = (EditText) findViewById(R.id.et_my_user_info_modify_edittext);
		contentInput.setText("" + text);
		clearButton = (ImageView) findViewById(R.id.iv_my_user_info_modify_clear);
		clearButton.setOnClickListener(this);
	}
}
