/*
 * Collects a phone number and a password, sends them as a login intent through the wait-dialog
 * helper, and waits for a result broadcast. The login button is enabled only while both fields are
 * non-empty. onBroadcast accepts only results tagged with this activity's hash code. A result that
 * carries user info counts as success and goes to loggedIn; otherwise the exception text or a
 * default message is shown.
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
import com.android.util.common.CommonApplication;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

/**
 * Logs in with phone number and password; on success it keeps what OpenActivity's auto-login reads
 * and opens the main tabs.
 */
public class LoginActivity extends CommonActivity implements TextWatcher,
		View.OnClickListener {

	private EditText phoneEdit;
	private EditText passwordEdit;
	private Button loginButton;

	/**
	 * After a login or a sign-up (the handler has saved the user info): keeps the password and
	 * login state that OpenActivity's auto-login reads, opens the main tabs and closes the
	 * screens under them.
	 */
	static void loggedIn(Activity activity, String password) {
		UserPreferences.setPassword(password);
		UserPreferences.setLoginState(true);
		// The main screen is started before finishAllActivities runs.
		activity.startActivity(new Intent(activity, MainActivity.class));
		CommonApplication.finishAllActivities();
	}

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			// The sender's hash code sends each result back to the screen that asked; a missing
			// extra reads as 0.
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent.getStringExtra("action");
			// Results meant for other screens listening on the same action fail this check and are
			// ignored.
			if (hashcode == this.hashCode()
					&& "com.galvilin.INTENT_NETWORK_LOGIN_IN".equals(action)) {
				UserBaseInformation information = intent
						.getParcelableExtra(UserBaseInformation.class.getName());
				if (information != null) {
					// The password is read from the field at the moment the result arrives.
					loggedIn(this, this.passwordEdit.getText().toString());
				} else {
					String exception = intent.getStringExtra("exception");
					// Without exception text, a default failure message is shown.
					Toast.makeText(this, exception == null ? "登录失败" : exception,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void afterTextChanged(Editable paramEditable) {
		// Runs after every edit of either field and keeps the button disabled while one of them is
		// empty.
		this.loginButton.setEnabled(this.phoneEdit.getText().length() > 0
				&& this.passwordEdit.getText().length() > 0);
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_login_submit:
			Intent intent = new Intent("com.galvilin.INTENT_NETWORK_LOGIN_IN");
			// The extras carry the raw field texts, without trimming.
			intent.putExtra("phone_number", this.phoneEdit.getText().toString());
			intent.putExtra("password", this.passwordEdit.getText().toString());
			sendWithWaitDialog(intent, "正在登录...", false);
			break;
		case R.id.tv_login_forget_password:
			startActivity(new Intent(this, ResetSecretPhoneConfirmActivity.class));
			break;
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_login);
		// Registered in onCreate, before the button can be tapped, so no reply arrives unheard.
		listenFor("com.galvilin.RESULT");

		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		// The back arrow is hidden in the shared title bar until a screen shows it.
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("登录");

		this.phoneEdit = ((EditText) findViewById(R.id.et_login_phone));
		this.phoneEdit.addTextChangedListener(this);

		this.passwordEdit = ((EditText) findViewById(R.id.et_login_password));
		this.passwordEdit.addTextChangedListener(this);

		this.loginButton = ((Button) findViewById(R.id.btn_login_submit));
		this.loginButton.setOnClickListener(this);

		findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
}
