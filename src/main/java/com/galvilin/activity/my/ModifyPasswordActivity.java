/*
 * Lets the signed-in user change their password. A tap on the title bar's submit text checks the
 * three inputs in a fixed order. Only when every check passes does it send a modify request
 * through sendWithWaitDialog. onBroadcast then picks up the matching result, dismisses the wait
 * dialog and reports success or failure. On success it also schedules a logout task.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.UserPreferences;

public class ModifyPasswordActivity extends BattleCommonActivity implements View.OnClickListener {

	private EditText oldPasswordInput;			//	输入旧密码输入框
	
	private EditText newPasswordInput;			//	输入新密码输入框
	
	private EditText confirmPasswordInput;			// 再次确认密码输入框
	
	
	
	/**
	 * 	网络请求结果处理
	 */
	@Override
	public final void onBroadcast(Context context, Intent intent) {
		// Only result broadcasts are handled. The hashcode extra must equal this instance's
		// hashCode, so results tagged for any other object are ignored.
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			final String action = intent.getStringExtra("action");
			
			if (hashcode == hashCode() && action != null) {
				// Only the user-modify action is acted on here. Other actions that carry a
				// matching hashcode fall through untouched.
				if ("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING".equals(action)) {
					dismissWaitDialog();
					// The result extra defaults to false, so a broadcast without it counts as a
					// failure.
					boolean result = intent.getBooleanExtra("result", false);
					if (result) {
						Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
						Handler handler = new Handler();
						// The logout task runs 2000 ms later, which leaves the success toast time
						// to show first. A Handler created with no arguments posts to the looper
						// of the thread running this callback.
						handler.postDelayed(new ModifyPasswordLogoutTask(ModifyPasswordActivity.this), 2000);
					}else {
						Toast.makeText(BattleApplication.getAppContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;
		case R.id.tv_titlebar_right:
			// isCommit starts true and any failed check clears it. The checks form one if/else
			// chain, so only the first failure shows a toast. The order is: old password
			// non-empty, old password equals the stored password, new password non-empty, new
			// length 6 to 16, new differs from old, confirmation non-empty, confirmation equals
			// new.
			boolean isCommit = true;
			String oldPassword = oldPasswordInput.getText().toString();
			if (oldPassword.length() == 0) {
				Toast.makeText(BattleApplication.getAppContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				isCommit = false;
			}else if (!oldPassword.equals(UserPreferences.getPassword())) {
				Toast.makeText(BattleApplication.getAppContext(), "旧密码不正确", Toast.LENGTH_SHORT).show();
				isCommit = false;
			}else {
				String newPassword = newPasswordInput.getText().toString();
				if (newPassword.length() == 0) {
					Toast.makeText(BattleApplication.getAppContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
					isCommit = false;
				}
				else if (newPassword.length() < 6 || newPassword.length() > 16) {
					Toast.makeText(BattleApplication.getAppContext(), "密码小于6位或大于16位", Toast.LENGTH_SHORT).show();
					isCommit = false;
				}else if (newPassword.equals(oldPassword)) {
					Toast.makeText(BattleApplication.getAppContext(), "新密码与旧密码不能相同", Toast.LENGTH_SHORT).show();
					isCommit = false;
				}
				else {
					String confirmPassword = confirmPasswordInput.getText().toString();
					if (confirmPassword.length() == 0) {
						Toast.makeText(BattleApplication.getAppContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
						isCommit = false;
					}else if (!newPassword.equals(confirmPassword)) {
						Toast.makeText(BattleApplication.getAppContext(), "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
						isCommit = false;
					}
				}
			}
			if (isCommit) {			//	密码有效,提交修改
				// The request names the field to change as "password" and carries the new text.
				// onBroadcast matches this same action string when the result comes back.
				Intent requestIntent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_STRING");
				requestIntent.putExtra("name", "password");
				requestIntent.putExtra("value", newPasswordInput.getText().toString());
				sendWithWaitDialog(requestIntent, "", false);
			}
		break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_modify_password);
		
		// Registers for the result action that onBroadcast filters on.
		listenFor("com.galvilin.RESULT");		//	监听请求结果，监听密码修改结果
		
		// titlebar
		ImageView ivTitleBarBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivTitleBarBack.setVisibility(View.VISIBLE);
		ivTitleBarBack.setOnClickListener(this);
		TextView tvTitleBarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
		tvTitleBarTitle.setText("修改密码");
		// 提交修改
		TextView btnTitleBarRight = (TextView) findViewById(R.id.tv_titlebar_right);
		btnTitleBarRight.setText("提交修改");
		btnTitleBarRight.setVisibility(View.VISIBLE);
		btnTitleBarRight.setOnClickListener(this);
		
		//	输入框
		oldPasswordInput = (EditText) findViewById(R.id.et_modify_pwd_old_password);		//	旧密码
		newPasswordInput = (EditText) findViewById(R.id.et_modify_pwd_new_password);	//	新密码
		confirmPasswordInput = (EditText) findViewById(R.id.et_modify_pwd_new_password_again);	//	确认密码
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
