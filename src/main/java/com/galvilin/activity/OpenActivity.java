/*
 * The launch screen shows the logo for three seconds, then lets OpenAnimationListener decide the
 * next step. That listener either logs in with the saved account or reveals the login and register
 * buttons. Those buttons open the matching screens, and autoLogin sends the login request and
 * moves straight to the main screen.
 */
package com.galvilin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.common.CommonActivity;
import com.galvilin.R;
import com.galvilin.activity.login.LoginActivity;
import com.galvilin.activity.login.RegisterPersonInfomationActivity;
import com.galvilin.bean.UserPreferences;

/**
 * 显示logo，检查是否登录过，并且请求网络自动登录
 */
public class OpenActivity extends CommonActivity implements View.OnClickListener {

  // 使用保存的账号请求登录，并进入主界面
  static void autoLogin(OpenActivity activity) {
    // Sends the saved phone number and password as a login request and opens MainActivity at once,
    // without waiting for the login result; finishing this activity keeps it out of the back
    // stack.
    Intent intent = new Intent("com.galvilin.INTENT_NETWORK_LOGIN_IN");
    intent.putExtra("phone_number", UserPreferences.getUsername());
    intent.putExtra("password", UserPreferences.getPassword());
    activity.sendHashedIntent(intent);
    activity.startActivity(new Intent(activity, MainActivity.class));
    activity.finish();
  }

  @Override
  public final void onBroadcast(Context context, Intent intent) {
    // Adds nothing beyond the base broadcast handling.
    super.onBroadcast(context, intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_open_login:
      startActivity(new Intent(OpenActivity.this, LoginActivity.class));
      break;
    case R.id.btn_open_register:
      startActivity(new Intent(OpenActivity.this, RegisterPersonInfomationActivity.class));
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_open);
    ImageView open = (ImageView) findViewById(R.id.iv_open_image);
    // The alpha runs from 1 to 1, so the logo never fades. The animation only serves as a 3000 ms
    // timer whose end triggers OpenAnimationListener.
    final AlphaAnimation animation = new AlphaAnimation(1f, 1f);
    animation.setDuration(3000);
    open.setAnimation(animation);

    Button login = (Button) findViewById(R.id.btn_open_login);
    login.setOnClickListener(this);

    Button reg = (Button) findViewById(R.id.btn_open_register);
    reg.setOnClickListener(this);

    LinearLayout loginLayout = (LinearLayout) findViewById(R.id.ll_open_linear);
    final Animation loginAni = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);

    // The listener receives the hidden button layout and its slide-in animation so it can reveal
    // them when the timer ends.
    animation.setAnimationListener(new OpenAnimationListener(this, loginLayout, loginAni));

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
