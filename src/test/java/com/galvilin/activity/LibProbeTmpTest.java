package com.galvilin.activity;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibProbeTmpTest {
	@Test
	public void probe() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("tab " + a.tabHost.getCurrentTab() + " tag " + a.tabHost.getCurrentTabTag() + " fragments " + a.getSupportFragmentManager().findFragmentByTag(a.tabHost.getCurrentTabTag()));
		a.getSupportFragmentManager().dump("", null, new java.io.PrintWriter(System.out, true), null);
		a.tabHost.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("tab " + a.tabHost.getCurrentTab() + " fragments " + a.getSupportFragmentManager().findFragmentByTag(a.tabHost.getCurrentTabTag()));
		a.tabHost.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("tab " + a.tabHost.getCurrentTab() + " " + a.getSupportFragmentManager().findFragmentByTag(a.tabHost.getCurrentTabTag()).isDetached());
		StartApp.print(a.getWindow().getDecorView(), "");
	}
}
