/*
 * First step of a password reset. The user enters a phone number; the submit button is enabled
 * while the field is non-empty, and a click sends an SMS-code request once DeviceUtil accepts the
 * number. On a successful RESULT for this instance it opens ResetSecretActivity with the number
 * and finishes, and on failure it shows the exception text carried in the reply. onCreate
 * publishes this activity through a static weak reference so that the next step can close it.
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
import com.android.util.common.DeviceUtil;
import com.avos.avoscloud.AVException;
import com.galvilin.R;

import java.lang.ref.WeakReference;

public class ResetSecretPhoneConfirmActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener {

	private Button submitButton;
	private EditText phoneEdit;
	/**
	 * Null until the first onCreate runs. Being weak, it does not keep a closed screen alive, so
	 * readers must check get() for null.
	 */
	public static WeakReference<Activity> activityRef = null;

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent
					.getStringExtra("action");
			if (hashcode == this.hashCode() && action != null)
				if ("com.galvilin.INTENT_NETWORK_INTENT_NETWORK_REQUEST_RESET_PASSWORD_SMSCODE"
						.equals(action)) {
					if (intent.getBooleanExtra("result", false)) {
						Intent resetIntent = new Intent(this,
								ResetSecretActivity.class);
						// The number is read from the field when the reply arrives, not taken from
						// the request that was sent.
						resetIntent.putExtra("phone_number",
								this.phoneEdit.getText().toString());
						startActivity(resetIntent);
						finish();
					} else {
						// A failure without an exception extra shows nothing; otherwise the text
						// is wrapped in an AVException and its message is shown.
						String exception = intent
								.getStringExtra("exception");
						if (exception != null) {
							Toast.makeText(
									this,
									new AVException(10, exception).getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
		}
	}

	/**
	 * Only emptiness is checked here; the phone-number format is checked on click.
	 */
	public void afterTextChanged(Editable paramEditable) {
		String phoneString = this.phoneEdit.getText().toString();
		if (phoneString.isEmpty())
			this.submitButton.setEnabled(false);
		else
			this.submitButton.setEnabled(true);

	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_reset_secret_phone_confirm_submit:
			String phoneString = this.phoneEdit.getText().toString();
			if (!DeviceUtil.isPhoneNumber(phoneString))
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(
						"com.galvilin.INTENT_NETWORK_INTENT_NETWORK_REQUEST_RESET_PASSWORD_SMSCODE");
				intent.putExtra("phone_number", phoneString);
				sendWithWaitDialog(intent, "正在发生短信...", true);
			}
			break;
		case R.id.iv_titlebar_back:
			finish();
			return;
		}

	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_reset_secret_phone_confirm);
		// Replaced on each creation, so it points at the newest instance of this screen.
		activityRef = new WeakReference<Activity>(this);
		listenFor("com.galvilin.RESULT");

		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("重置密码");

		this.submitButton = ((Button) findViewById(R.id.btn_reset_secret_phone_confirm_submit));
		this.submitButton.setOnClickListener(this);

		this.phoneEdit = ((EditText) findViewById(R.id.et_reset_secret_phone_confirm_phone_code));
		this.phoneEdit.addTextChangedListener(this);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
}
