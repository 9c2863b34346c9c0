/*
 * Second step of a password reset. The phone number arrives in the launching intent, and the
 * submit button is enabled only while the code is non-empty and the password is 6 to 16 characters
 * and matches its confirmation. A click sends the reset request, and a successful RESULT broadcast
 * addressed to this instance closes both this screen and the phone-confirmation screen.
 */
package com.galvilin.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.CommonActivity;
import com.galvilin.R;

public class ResetSecretActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener {

	private EditText verificationCodeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;
	private String phoneNumber;

	/**
	 * Only replies whose hashcode extra equals this object's hash are handled, so results meant
	 * for other screens are ignored; a false result leaves the screen open with no message.
	 */
	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent
					.getStringExtra("action");
			if (hashcode == this.hashCode() && action != null)
				if ("com.galvilin.INTENT_NETWORK_RESET_PASSWORD".equals(action)) {
					if (intent.getBooleanExtra("result", false)) {
						Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT)
								.show();
						// The earlier step is reached through its static weak reference, whose
						// get() returns null once that activity has been collected.
						Activity activity = ResetSecretPhoneConfirmActivity.activityRef
								.get();
						if (null != activity) {
							activity.finish();
						}
						finish();
					}
				}
		}
	}

	/**
	 * Shared by all three fields, so any edit re-checks every field: code "1234" with password
	 * "abc12" stays disabled at 5 characters, while "abc123" typed in both password fields enables
	 * the button.
	 */
	public void afterTextChanged(Editable paramEditable) {
		String verificationCodeString = this.verificationCodeEdit.getText()
				.toString();
		String passwordString = this.passwordEdit.getText().toString();
		String confirmPasswordString = this.confirmPasswordEdit.getText()
				.toString();
		if ((verificationCodeString.isEmpty())
				|| (passwordString.length() < 6)
				|| (passwordString.length() > 16)
				|| (!passwordString.equals(confirmPasswordString))) {
			this.submitButton.setEnabled(false);
		} else {
			this.submitButton.setEnabled(true);
		}
	}

	/**
	 * Only afterTextChanged does work; this method and onTextChanged are empty to satisfy
	 * TextWatcher.
	 */
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_reset_secret_submit:
			String verificationCodeString = this.verificationCodeEdit.getText()
					.toString();
			String passwordString = this.passwordEdit.getText().toString();
			String confirmPasswordString = this.confirmPasswordEdit.getText()
					.toString();
			// The length and match checks run again at click time, and a failing check only shows
			// a toast, so nothing is sent.
			if ((passwordString.length() < 6) || (passwordString.length() > 16))
				Toast.makeText(this, "密码小于6位或大于16位", Toast.LENGTH_SHORT)
						.show();
			else if (!passwordString.equalsIgnoreCase(confirmPasswordString))
				Toast.makeText(this, "两次输入的密码不相同", Toast.LENGTH_SHORT)
						.show();
			else {
				Intent intent = new Intent(
						"com.galvilin.INTENT_NETWORK_RESET_PASSWORD");
				intent.putExtra("phone_number", this.phoneNumber);
				intent.putExtra("sms_code", verificationCodeString);
				intent.putExtra("password", passwordString);
				// The reply arrives later as a "com.galvilin.RESULT" broadcast handled in
				// onBroadcast.
				sendWithWaitDialog(intent, "正在处理...", false);
			}
			break;
		case R.id.iv_titlebar_back:
			finish();
			return;
		}
	}

	/**
	 * Expects the phone number that the confirmation step puts in the intent under "phone_number".
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_reset_secret);
		this.phoneNumber = getIntent().getStringExtra(
				"phone_number");

		// Registers for the RESULT broadcasts that onBroadcast filters by hashcode and action.
		listenFor("com.galvilin.RESULT");

		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("重置密码");

		this.verificationCodeEdit = ((EditText) findViewById(R.id.et_reset_secret_verification_code));
		// This activity is the text watcher for all three fields.
		this.verificationCodeEdit.addTextChangedListener(this);

		this.passwordEdit = ((EditText) findViewById(R.id.et_reset_secret_password));
		this.passwordEdit.addTextChangedListener(this);

		this.confirmPasswordEdit = ((EditText) findViewById(R.id.et_reset_secret_confirm_password));
		this.confirmPasswordEdit.addTextChangedListener(this);

		this.submitButton = ((Button) findViewById(R.id.btn_reset_secret_submit));
		this.submitButton.setOnClickListener(this);

	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

}
