/*
 * Runs the second sign-up screen, where the user asks for an SMS code, then types the code and a
 * password. Tapping the get-code button sends a request intent and starts a countdown on that
 * button. Submitting checks the phone number and password length, then sends a verification
 * request behind a wait dialog. A verified phone number triggers a sign-up request built from the
 * person info in the launching intent, and a sign-up result that carries user info logs the user
 * in. Each reply arrives on the shared result action and is handled only when its hashcode extra
 * matches this activity.
 */
package com.galvilin.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.CommonActivity;
import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.UserBaseInformation;

/**
 * Second sign-up step: requests and verifies the SMS code for the phone number, then signs up
 * with the person info handed on by RegisterPersonInfomationActivity and opens the main tabs.
 */
public class RegisterPhoneConfirmActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * Seconds before another code can be requested.
	 */
	int countdownSeconds = 60;

	private EditText phoneEdit;
	private EditText smsCodeEdit;
	private EditText passwordEdit;
	private Button smsCodeButton;
	/**
	 * Created anew on each accepted get-code tap; a failed code request calls resetButton on it so
	 * the button can be used again.
	 */
	private CaptchaCountDownTimer timer;

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		// Results for other screens carry a different hashcode, and a missing one reads as 0, so
		// both are dropped along with results that name no action.
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent.getStringExtra("action");
			if (hashcode != this.hashCode() || action == null)
				return;
			String exception = intent.getStringExtra("exception");
			if ("com.galvilin.INTENT_NETWORK_REQUEST_REGISTER_SMSCODE".equals(action)) {
				// Only a failed code request needs handling here; the toast shows the handler's
				// exception text, or a default when there is none.
				if (!intent.getBooleanExtra("result", false)) {
					this.timer.resetButton();
					Toast.makeText(this, exception == null ? "获取验证码失败" : exception,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("com.galvilin.INTENT_NETWORK_VERIFICATION_SMSCODE".equals(action)) {
				// The verification result's "result" extra holds the verified phone number; null
				// means the code was rejected.
				String phone = intent.getStringExtra("result");
				if (phone != null) {
					// The person info comes from the intent that opened this screen, and the
					// verified number becomes both its username and its mobile.
					UserBaseInformation information = getIntent().getParcelableExtra(
							UserBaseInformation.class.getName());
					information.setUsername(phone);
					information.setMobile(phone);
					Intent signUpIntent = new Intent(
							"com.galvilin.INTENT_NETWORK_MODIFICATION_USERINFO");
					signUpIntent.putExtra("header_path", getIntent()
							.getStringExtra("header_path"));
					// The password is read from the field again when the verification result
					// arrives, not taken from the submit tap.
					signUpIntent.putExtra("password", this.passwordEdit.getText()
							.toString());
					signUpIntent.putExtra(UserBaseInformation.class.getName(),
							information);
					sendWithWaitDialog(signUpIntent, "正在注册...", false);
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			} else if ("com.galvilin.INTENT_NETWORK_MODIFICATION_USERINFO".equals(action)) {
				String message = intent.getStringExtra(String.class.getName());
				UserBaseInformation information = intent
						.getParcelableExtra(UserBaseInformation.class.getName());
				if (information != null) {
					// A result carrying user info means sign-up succeeded, and the same password
					// is handed on to log in.
					LoginActivity.loggedIn(this, this.passwordEdit.getText().toString());
				} else {
					// A number already registered comes back as the handler's message.
					Toast.makeText(this, message != null ? message : "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void onClick(View paramView) {
		String phoneString = this.phoneEdit.getText().toString();
		switch (paramView.getId()) {
		case R.id.btn_register_get_code:
			if (!DeviceUtil.isPhoneNumber(phoneString))
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(
						"com.galvilin.INTENT_NETWORK_REQUEST_REGISTER_SMSCODE");
				intent.putExtra("phone_number", phoneString);
				sendHashedIntent(intent);
				// The button is disabled before the countdown starts; 60 seconds gives the timer
				// 60000 ms.
				this.smsCodeButton.setEnabled(false);
				this.timer = new CaptchaCountDownTimer(this,
						countdownSeconds * 1000, this.smsCodeButton);
				this.timer.start();
			}
			break;
		case R.id.btn_register_submit:
			String passwordString = this.passwordEdit.getText().toString();
			if (!DeviceUtil.isPhoneNumber(phoneString))
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			else if ((passwordString.length() < 6) || (passwordString.length() > 16))
				Toast.makeText(this, "密码小于6位或大于16位", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(
						"com.galvilin.INTENT_NETWORK_VERIFICATION_SMSCODE");
				intent.putExtra("phone_number", phoneString);
				// The code is sent as typed; only the server's reply decides whether it matches.
				intent.putExtra("sms_code", this.smsCodeEdit.getText().toString());
				sendWithWaitDialog(intent, "正在验证...", false);
			}
			break;
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_register_phone_confirm);
		listenFor("com.galvilin.RESULT");

		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("注册");

		this.phoneEdit = ((EditText) findViewById(R.id.et_register_phone));
		this.smsCodeEdit = ((EditText) findViewById(R.id.et_register_sms_code));
		this.passwordEdit = ((EditText) findViewById(R.id.et_register_password));
		this.smsCodeButton = ((Button) findViewById(R.id.btn_register_get_code));
		this.smsCodeButton.setOnClickListener(this);
		findViewById(R.id.btn_register_submit).setOnClickListener(this);
	}
}
