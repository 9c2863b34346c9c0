/*
 * Gathers avatar, nickname, sex and city for sign-up. Tapping the avatar opens an action sheet
 * handled by PersonInfoMenuCallback. As an ActivityLauncher, the activity lets the photo flow
 * start activities for results. onActivityResult forwards every result to PhotoPicker, and
 * onCropResult saves the scaled bitmap to a new cache file. The next button requires that file,
 * then packs the fields into a UserBaseInformation and passes it on with the file path.
 */
package com.galvilin.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.ActivityLauncher;
import com.android.util.common.CommonActivity;
import com.android.util.common.DeviceUtil;
import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheet;
import com.galvilin.R;
import com.galvilin.bean.UserBaseInformation;

import java.io.File;

/**
 * First sign-up step: avatar, nickname, sex and city, handed on to RegisterPhoneConfirmActivity,
 * which asks for the phone number and signs up.
 */
public class RegisterPersonInfomationActivity extends CommonActivity implements
		View.OnClickListener, ActivityLauncher {

	private ImageView avatarView;
	private EditText nicknameEdit;
	private RadioGroup sexGroup;
	private EditText cityEdit;
	/**
	 * The cropped avatar saved in the cache; the sign-up needs it.
	 */
	private String headerPath;

	@Override
	public final void launchForResult(Intent intent, int requestCode) {
		// Starts activities for whoever holds this launcher, so their results come back to
		// onActivityResult below.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public final void onCropResult() {
		// The name is the current time in milliseconds, so each crop writes a new file in the
		// cache directory.
		String filePath = DeviceUtil.getCachePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		Bitmap bitmap = PhotoPicker.getInstance().loadScaledBitmap();
		// headerPath and the preview change only when the bitmap both loads and saves; otherwise
		// the previous avatar stays.
		if (bitmap != null && PhotoPicker.saveBitmap(bitmap, filePath)) {
			this.headerPath = filePath;
			this.avatarView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to PhotoPicker, whatever its request code, and super is not called.
		PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.iv_register_person_avatar:
			ActionSheet.create(this, paramView, "从相册中选取", "相机").setListener(
					new PersonInfoMenuCallback(this));
			break;
		case R.id.btn_register_person_next:
			// The sign-up handler answers only when it has an avatar to upload.
			if (this.headerPath == null)
				Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
			else {
				UserBaseInformation information = new UserBaseInformation();
				information.setNickname(this.nicknameEdit.getText().toString());
				// The sex is stored as the label text of the checked radio button.
				information.setSex(((RadioButton) findViewById(this.sexGroup
						.getCheckedRadioButtonId())).getText().toString());
				information.setCity(this.cityEdit.getText().toString());
				Intent intent = new Intent(this, RegisterPhoneConfirmActivity.class);
				// Only the file path travels in the intent, not the bitmap.
				intent.putExtra("header_path", this.headerPath);
				intent.putExtra(UserBaseInformation.class.getName(), information);
				startActivity(intent);
			}
			break;
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_register_person_infomation);

		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("注册");

		// The avatar image itself is the button that opens the photo sheet.
		this.avatarView = ((ImageView) findViewById(R.id.iv_register_person_avatar));
		this.avatarView.setOnClickListener(this);
		this.nicknameEdit = ((EditText) findViewById(R.id.et_register_person_nickname));
		this.sexGroup = ((RadioGroup) findViewById(R.id.rg_register_person_sex));
		this.cityEdit = ((EditText) findViewById(R.id.et_register_person_city));
		findViewById(R.id.btn_register_person_next).setOnClickListener(this);
	}
}
