package com.galvilin.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.util.Ids;
import com.galvilin.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a person does: from the launcher, screen to screen through the intents
 * the screens start, typing and clicking on their views, while the requests run through
 * ModelManager and the cloud stand-in.
 */
public final class Screens {

	/**
	 * Starts the activity that answers the launcher's intent, as the phone does.
	 */
	public static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher activity, resolved the same way the phone resolves it.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name;
		// The resolved intent has no component yet, and start() reads the class name from it.
		launcher.setClassName(RuntimeEnvironment.getApplication(), name);
		return start(launcher);
	}

	/**
	 * Starts the app and lets the 3 s splash run out.
	 */
	public static Activity passSplash() {
		Activity open = launch();
		// 4 s, one more than the splash's 3 s, so its delayed start has already run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return open;
	}

	/**
	 * Creates and shows the activity started last, with its intent.
	 */
	public static Activity next(Activity from) {
		// Taking the intent removes it from the queue, so each started screen is returned once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	public static Activity start(Intent intent) {
		try {
			// The intent must name a component; setup takes the activity through create, start and
			// resume.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The main screen with this tab shown (0 home, 1 messages, 2 my).
	 */
	public static Activity mainTab(int index) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * One touch event of one finger on the view; the main thread then runs what it brings.
	 */
	public static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled once dispatched; the view must not keep hold of the event.
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter of the list's own rows, without its header and footer views.
	 */
	public static Adapter items(ListView list) {
		// Rows count from 0 after any header views, as the wrapped adapter sees them.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	public static View row(ListView list, int position) {
		// A new row view from the adapter rather than the one on screen, so it exists whether or
		// not the list has laid out.
		return items(list).getView(position, null, list);
	}

	/**
	 * Taps the row at this position, from 0 at the top, on the action sheet shown last; the sheet
	 * lists its items last first.
	 */
	public static void pick(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) sheet.getContentView().findViewById(Ids.popup_window_bottom_list);
		row(items, position).findViewById(Ids.popup_window_list_item_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The picture of the full-screen image preview shown last, once it has one.
	 */
	public static Bitmap preview() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing() || !(popup.getContentView() instanceof ImageView)) {
			return null;
		}
		Drawable shown = ((ImageView) popup.getContentView()).getDrawable();
		// Null until the preview holds a bitmap drawable, so callers can wait on it.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	/**
	 * Logs in on the login screen, which is left with a failure toast or finishing.
	 */
	public static void logIn(Activity login, String phone, String password) {
		// Cleared so that only a toast from this login ends the wait.
		ShadowToast.reset();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_submit);
		waitUntil(() -> ShadowToast.shownToastCount() > 0 || login.isFinishing());
	}

	/**
	 * Runs the main thread until the condition holds, for 10 s at most: requests are answered on
	 * threads of their own.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline 10000 ms away; the looper is idled after each 5 ms sleep.
		long end = System.currentTimeMillis() + 10000;
		// Idled once first, so a condition met by posted work passes without any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			// Fails the test at the deadline instead of looping on.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
