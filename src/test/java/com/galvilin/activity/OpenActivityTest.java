package com.galvilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galvilin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

	@Test
	public void startsOnTheSplashThenShowsLoginAndRegister() throws Exception {
		Activity open = Screens.launch();
		View buttons = open.findViewById(R.id.ll_open_linear);
		assertTrue(open.findViewById(R.id.iv_open_image).isShown());
		assertEquals(View.INVISIBLE, buttons.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(open.findViewById(R.id.btn_open_login).isShown());
		assertTrue(open.findViewById(R.id.btn_open_register).isShown());
	}
}
