package com.galvilin.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.util.common.CommonApplication;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.SignUpCallback;
import com.galvilin.activity.Screens;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.UserPreferences;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up for Robolectric tests on the cloud stand-in (stubs/com/avos), made the way the app
 * makes it: users, log-in, friends (follow rows) and published photos, and {@link #send} for a
 * request broadcast whose com.galvilin.RESULT the test waits for. Each test gets a new store (it
 * lives in the application's data).
 */
public final class CloudFixture {

	/**
	 * Broadcasts the request as the screens do and waits for its com.galvilin.RESULT.
	 */
	public static Intent send(final Intent request) {
		// Replies are matched on the request's action, which the result carries in its action
		// extra.
		return awaitResult(request.getAction(),
				() -> LocalBroadcastManager.getInstance(CommonApplication.getAppContext()).sendBroadcast(request));
	}

	/**
	 * Broadcasts a database request that sends no reply, and runs what it brings.
	 */
	public static void post(Intent request) {
		LocalBroadcastManager.getInstance(CommonApplication.getAppContext()).sendBroadcast(request);
		// No reply is awaited, so only work posted to the main looper is done when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the trigger (a broadcast, or a tap that sends one) and the main looper until the
	 * com.galvilin.RESULT of this action arrives (network requests answer from their own thread);
	 * fails after 10 s.
	 */
	public static Intent awaitResult(final String action, Runnable trigger) {
		final List<Intent> results = new ArrayList<Intent>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Results for other actions are ignored, so replies to earlier requests are not
				// taken.
				if (action.equals(intent.getStringExtra("action"))) {
					results.add(intent);
				}
			}
		};
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(CommonApplication.getAppContext());
		// Registered before the trigger, so a reply sent during the trigger is not missed.
		manager.registerReceiver(receiver, new IntentFilter("com.galvilin.RESULT"));
		trigger.run();
		try {
			Screens.waitUntil(() -> !results.isEmpty());
		} finally {
			// Unregistered even when the wait fails, so no receiver outlives the call.
			manager.unregisterReceiver(receiver);
		}
		// Only the first matching reply is given.
		return results.get(0);
	}

	/**
	 * Signs a user up as the register screen does (user name and mobile number are the phone
	 * number), then logs the stand-in out again; gives the new user's id.
	 */
	public static String createUser(String phone, String password, String nickname) {
		AVUser user = new AVUser();
		user.setUsername(phone);
		user.setPassword(password);
		user.put("mobilePhoneNumber", phone);
		user.put("name", nickname);
		final AVException[] error = new AVException[1];
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
				error[0] = e;
			}
		});
		// The sign-up callback runs on the main looper; the error is checked after idling.
		shadowOf(Looper.getMainLooper()).idle();
		if (error[0] != null) {
			throw new AssertionError(error[0]);
		}
		// Logs out so the next logIn starts with no current user.
		AVUser.logOut();
		return user.getObjectId();
	}

	/**
	 * Drops what the app keeps for the user before, as the settings screen's log-out does (so the
	 * next main screen starts a new location client), and logs in as the login screen does
	 * (LOGIN_IN, then the saved password and login state).
	 */
	public static void logIn(String phone, String password) {
		LocationService.getInstance().release();
		ImClientHelper.release();
		NetworkRequestHandler.close();
		MessageDatabase.getInstance().close();
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_LOGIN_IN");
		intent.putExtra("phone_number", phone);
		intent.putExtra("password", password);
		send(intent);
		// The saved password and login state are set only after LOGIN_IN has replied, as the login
		// screen does.
		UserPreferences.setPassword(password);
		UserPreferences.setLoginState(true);
	}

	/**
	 * Gives the logged-in user an avatar, as sign-up asks and the profile editor uploads it;
	 * gives its url.
	 */
	public static String avatar() throws IOException {
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_MODIFY_HEADER");
		intent.putExtra("imagePath", pictureFile("avatar.png"));
		return send(intent).getStringExtra(String.class.getName());
	}

	/**
	 * Each of the two follows the other, with the follow row that accepting a friend request
	 * writes for the one who accepts; the current user is kept.
	 */
	public static void makeFriends(String userId, String otherId) {
		follow(userId, otherId);
		follow(otherId, userId);
		// Both follows are sent before idling, so their callbacks run here, and a failure throws
		// from inside the looper run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void follow(String userId, String otherId) {
		// An id-only user object; no fetch is made.
		AVUser user = (AVUser) AVUser.createWithoutData("_User", userId);
		user.followInBackground(otherId, new FollowCallback<AVUser>() {
			@Override
			public void done(AVUser object, AVException e) {
				if (e != null) {
					throw new AssertionError(e);
				}
			}
		});
	}

	/**
	 * A small picture file in the app's cache, as the camera, the gallery or the crop screen
	 * leaves one.
	 */
	public static String pictureFile(String name) throws IOException {
		File file = new File(CommonApplication.getAppContext().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A 90x90 blank ARGB bitmap; PNG is lossless, so the quality 100 is ignored.
		Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * Publishes a photo of the logged-in user as the publish screen does (IMAGE_PUBLISH; a
	 * picture file is made when the image has none); gives the new photo's id.
	 */
	public static String storePhoto(PublicImage image) throws Exception {
		if (image.getImagePath() == null) {
			// The same two file names are reused on each call, so each new photo overwrites the
			// last one's files; send has waited for the upload by then.
			image.setImagePath(pictureFile("photo.png"));
			image.setEditedImagePath(pictureFile("edited.png"));
		}
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_PUBLISH");
		intent.putExtra(PublicImage.class.getName(), image);
		if (!send(intent).getBooleanExtra("result", false)) {
			throw new AssertionError("publishing failed");
		}
		AVQuery<AVObject> photos = new AVQuery<AVObject>("Photos");
		photos.whereEqualTo("user", AVUser.getCurrentUser());
		// The newest photo is taken as the last found, which relies on rows coming back in stored
		// order, for up to 1000 photos of the user.
		photos.limit(1000);
		List<AVObject> found = photos.find();
		return found.get(found.size() - 1).getObjectId();
	}

	/**
	 * Sticks on the photo as the stick screen's 完成 does.
	 */
	public static void stick(String photo) throws IOException {
		PublicImage contract = new PublicImage();
		contract.setPhotoId(photo);
		contract.setEditedImagePath(pictureFile("stuck.png"));
		Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT");
		intent.putExtra(PublicImage.class.getName(), contract);
		send(intent);
	}

	/**
	 * The last SMS code the stand-in's SMS device wrote to the log for this phone number.
	 */
	public static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMS")) {
			if (item.msg.endsWith(" " + phone)) {
				// The code is the third space-separated word of the line; the last matching line
				// wins, and null is given when none matches.
				code = item.msg.split(" ")[2];
			}
		}
		return code;
	}
}
