/*
 * Rebuilds User objects from a Parcel and allocates typed User arrays for Parcelable
 * unmarshalling.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new User(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new User[size];
	}
}
