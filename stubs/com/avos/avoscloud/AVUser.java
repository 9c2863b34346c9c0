// Stand-in for the cloud SDK's AVUser (the SDK and its server can't be had): a row of "_User" on
// the stand-in's server, with sign-up, log-in by phone number and password, the current user
// (kept with the server's data, so it outlives a restart), password reset by SMS code and the
// follow rows ("_Followee", "_Follower") behind followeeQuery.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

public class AVUser extends AVObject implements Parcelable {

	public AVUser() {
		super("_User");
	}

	/**
	 * Reads the id and the fields writeToParcel wrote; the fields count as changes to save.
	 */
	public AVUser(Parcel in) {
		this();
		objectId = in.readString();
		CloudServer.readFields(this, in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objectId);
		dest.writeString(CloudServer.writeFields(this));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static AVUser getCurrentUser() {
		return CloudServer.currentUser();
	}

	public static void logOut() {
		CloudServer.logOut();
	}

	public String getUsername() {
		return getString("username");
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void signUpInBackground(final SignUpCallback callback) {
		final AVException e = CloudServer.run(() -> CloudServer.signUp(this));
		CloudServer.post(() -> callback.done(e));
	}

	public static <T extends AVUser> void loginByMobilePhoneNumberInBackground(String phone, String password,
			final LogInCallback<T> callback, Class<T> clazz) {
		T user = null;
		AVException error = null;
		try {
			user = CloudServer.logIn(phone, password, clazz);
		} catch (AVException e) {
			error = e;
		}
		final T u = user;
		final AVException e = error;
		CloudServer.post(() -> callback.done(u, e));
	}

	public static void requestPasswordResetBySmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
		final AVException e = CloudServer.userByPhone(phone) == null
				? new AVException(213, "Could not find user with that mobile phone number.") : null;
		if (e == null) {
			CloudServer.sendSmsCode(phone, true);
		}
		CloudServer.post(() -> callback.done(e));
	}

	public static void resetPasswordBySmsCodeInBackground(String code, String password, final UpdatePasswordCallback callback) {
		final AVException e = CloudServer.run(() -> CloudServer.resetPassword(code, password));
		CloudServer.post(() -> callback.done(e));
	}

	/**
	 * The users that userObjectId follows.
	 */
	public static <T extends AVUser> AVQuery<T> followeeQuery(String userObjectId, Class<T> clazz) {
		AVQuery<T> query = new AVQuery<T>("_Followee");
		query.whereEqualTo("user", createWithoutData("_User", userObjectId));
		query.include("followee");
		query.resultKey = "followee";
		return query;
	}

	public <T extends AVUser> AVQuery<T> followeeQuery(Class<T> clazz) throws AVException {
		if (objectId == null) {
			throw new AVException(211, "Could not find user.");
		}
		return followeeQuery(objectId, clazz);
	}

	public void followInBackground(String userObjectId, final FollowCallback<?> callback) {
		final AVException e = CloudServer.run(() -> CloudServer.follow(objectId, userObjectId, true));
		CloudServer.post(() -> callback.done(null, e));
	}

	public void unfollowInBackground(String userObjectId, final FollowCallback<?> callback) {
		final AVException e = CloudServer.run(() -> CloudServer.follow(objectId, userObjectId, false));
		CloudServer.post(() -> callback.done(null, e));
	}
}
