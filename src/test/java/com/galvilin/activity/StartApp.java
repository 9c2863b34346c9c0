package com.galvilin.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (not a test; surefire's default includes leave it out): Robolectric
 * plays the phone. It creates the application the manifest names, starts the activity that
 * answers the launcher's MAIN/LAUNCHER intent, lets the splash run and prints what the screen
 * shows. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The same start the tests use: the launcher intent, then the 3 s splash.
		Activity activity = Screens.passSplash();
		System.out.println("application: " + activity.getApplication().getClass().getName());
		System.out.println("screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Prints the shown views that have an id or a text, indented by depth.
	 */
	static void print(View view, String indent) {
		// A hidden view hides everything inside it, so its whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// Only the app's and the framework's resource ids have names.
		int type = view.getId() >>> 24;
		// Package byte 0x7f is the app's and 0x01 the framework's; any other id gets no name, and
		// NO_ID (-1) gives 0xff.
		String id = type == 0x7f || type == 0x01 ? view.getResources().getResourceEntryName(view.getId()) : null;
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (id != null || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " " + id : "")
					+ (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
