package com.galvilin.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.util.common.PhotoPicker;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.Screens;
import com.galvilin.activity.StartApp;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.CloudFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewScratchTmpTest {

	@Test
	public void publish() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.launch();
		String me = CloudFixture.createUser("13800000001", "pw1234", "me");
		CloudFixture.logIn("13800000001", "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.click(main, R.id.iv_homepage_publish);
		shadowOf(Looper.getMainLooper()).idle();
		StartApp.print(main.getWindow().getDecorView(), "");
		System.out.println("started: " + shadowOf(main).peekNextStartedActivity());
	}

	static File image(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
