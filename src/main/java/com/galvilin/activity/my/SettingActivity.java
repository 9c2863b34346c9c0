/*
 * Settings screen that opens the account sub-screens, shows and clears the cache size, and logs
 * the user out. onResume rebinds the click targets and refreshes the nickname and cache size each
 * time the screen comes back, so changes made in child screens show up. The exit button tears down
 * location, the cloud user session, the messaging client, the network handler, the image disk
 * cache, the message database and the executor. It then marks the user as logged out and exits the
 * app.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.FileUtil;
import com.avos.avoscloud.AVUser;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.ExecutorProvider;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.ImClientHelper;
import com.galvilin.cloud.LocationService;
import com.galvilin.cloud.MessageDatabase;
import com.galvilin.cloud.NetworkRequestHandler;
import com.galvilin.view.ImageLoaderView;

import java.math.BigDecimal;

public class SettingActivity extends BattleCommonActivity implements View.OnClickListener {

	
	/**
	 * 	计算缓存大小
	 */
	private void updateCacheSize() {
		// Adds up the internal cache directory, the external cache directory (only when storage is
		// mounted) and the files directory. The byte total is then shown with one decimal place,
		// choosing KB, MB, GB or TB by dividing by 1024 at each step.
		TextView tvCache = (TextView) findViewById(R.id.setting_textview_cache);
		try {
			Context context =  BattleApplication.getAppContext();
		    // 内部缓存目录
		    long folderSize = FileUtil.getFolderSize(context.getCacheDir());
		    // 获取外存缓存目录的大小
		    String state = Environment.getExternalStorageState();
		    if (state.equals(Environment.MEDIA_MOUNTED)) {
		        folderSize += FileUtil.getFolderSize(context.getExternalCacheDir());
		    }
		    // 保存数据的目录
		    folderSize += FileUtil.getFolderSize(context.getFilesDir());
		    
		    // Example: 5,242,880 bytes gives 5120 KB, then 5.0 MB, which is under 1 GB, so "5.0
		    // MB" is shown. 1536 bytes shows "1.5 KB", and anything under 1024 bytes shows "0 KB".
		    double cache = folderSize / 1024.0;
		    if (cache < 1) {
		    		// 不足 1 KB
		    		tvCache.setText("0 KB");
			}else {
				double mb = cache / 1024;
				if (mb < 1) {
					// KB
					BigDecimal bd = new BigDecimal(Double.toString(cache));
		    	    String str = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
		    		tvCache.setText(str + " KB");
				}else {
					double gb = mb / 1024;
					if (gb < 1) {
						// MB
						BigDecimal bd = new BigDecimal(Double.toString(mb));
				    	    String str = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
				    		tvCache.setText(str + " MB");
					}else {
						double tb = gb / 1024;
						if (tb < 1) {
							// GB
							BigDecimal bd = new BigDecimal(Double.toString(gb));
					    	    String str = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
					    		tvCache.setText(str + " GB");
						}else {
							// TB
							BigDecimal bd = new BigDecimal(tb);
					    	    String str = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
					    		tvCache.setText(str + " TB");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while measuring or formatting falls back to showing 0 KB.
			tvCache.setText("0 KB");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用户信息设置
		case R.id.setting_user_information:
			Intent userInfoIntent = new Intent(this, UserInformationActivity.class);
			startActivity(userInfoIntent);
			break;
		// 修改密码
		case R.id.setting_modify_password:
			Intent modifyPasswordIntent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(modifyPasswordIntent);
			break;
		// 绑定
		case R.id.setting_binding:
			Toast.makeText(this, "该功能还未开放", Toast.LENGTH_SHORT).show();
			break;
		// 关于我们
		case R.id.setting_about_us:
			Intent aboutusIntent = new Intent(this, AboutusActivity.class);
			startActivity(aboutusIntent);
			break;
		// 意见反馈
		case R.id.setting_feedback:
			Intent suggestionIntent = new Intent(this, SuggestionActivity.class);
			startActivity(suggestionIntent);
			break;
		// 清除缓存
		case R.id.setting_clear_cache:
			FileUtil.clearCache(BattleApplication.getAppContext());
			// Re-measures right after clearing, so the label shows what remains.
			updateCacheSize();
			break;
		// 退出
		case R.id.setting_btn_exit:
				// setLoginState(false) runs before finish and exitApp, so the logged-out state is
				// set before the app closes.
				LocationService.getInstance().release();
				// 退出当前用户
				AVUser.logOut();
				ImClientHelper.release();
				NetworkRequestHandler.close();
				ImageLoaderView.clearDiskCache();
				MessageDatabase.getInstance().close();
				// 关闭线程池
				ExecutorProvider.getExecutor().shutdown();
				// 设置未登录状态
				UserPreferences.setLoginState(false);
				// 关闭当前Activity实例
				finish();
				BattleApplication.exitApp();
			break;
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// titlebar
		ImageView backView = (ImageView) findViewById(R.id.iv_titlebar_back);
		// The title bar and row listeners are set in onResume, not onCreate, so they are bound
		// again and the nickname is re-read each time the screen returns.
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("设置");
		
		// content
		((RelativeLayout) findViewById(R.id.setting_user_information)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_setting_user_nickname)).setText(UserPreferences.getNickname() + "");
		((RelativeLayout) findViewById(R.id.setting_about_us)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_clear_cache)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_feedback)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_modify_password)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_binding)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_recommendation)).setOnClickListener(this);
		// Recomputed on every resume, so the size includes cache written while other screens were
		// open.
		updateCacheSize();
		
		((Button) findViewById(R.id.setting_btn_exit)).setOnClickListener(this);
	}
	
}
