package com.galvilin.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {

	static AVUser user(String phone, String name) throws Exception {
		AVUser u = new AVUser();
		u.setUsername(phone);
		u.setPassword("pw");
		u.put("mobilePhoneNumber", phone);
		u.put("name", name);
		u.signUpInBackground(new com.avos.avoscloud.SignUpCallback() { public void done(com.avos.avoscloud.AVException e) {} });
		return u;
	}

	static AVObject photo(AVUser owner, long time, String text) throws Exception {
		AVObject attrs = new AVObject("PhotoAttributes");
		AVObject p = new AVObject("Photos");
		p.put("photo1", attrs);
		p.put("user", owner);
		p.put("contractAt", new Date(time));
		p.put("isDeleted", false);
		p.put("text", text);
		p.put("geoLocation", new AVGeoPoint(30.68, 104.06));
		p.save();
		return p;
	}

	@Test
	public void feed() throws Exception {
		Screens.launch();
		AVUser other = user("13800000002", "other");
		AVUser me = user("13800000001", "me");
		UserPreferences.saveUserBaseInformation(new UserBaseInformation(me.getObjectId(), "13800000001", "me", null));
		UserPreferences.setLoginState(true);
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) photo(me, now - i * 60000L, "mine " + i);
		photo(other, now - 1000, "stranger");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("frag " + main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home_page)));
		com.galvilin.activity.StartApp.print(main.getWindow().getDecorView(), "");
		Screens.waitUntil(() -> main.findViewById(R.id.lv_home_listview) != null);
		ListView list = (ListView) main.findViewById(R.id.lv_home_listview);
		Screens.waitUntil(() -> list.getAdapter().getCount() > 2);
		System.out.println("count " + list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView c = (TextView) row.findViewById(R.id.tv_item_home_listview_content);
			TextView l = (TextView) row.findViewById(R.id.tv_item_home_listview_location);
			if (c != null) System.out.println(c.getText() + " " + l.getText());
		}
	}
}
