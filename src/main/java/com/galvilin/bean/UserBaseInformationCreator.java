/*
 * Backs UserBaseInformation.CREATOR, rebuilding users from a Parcel and allocating typed
 * UserBaseInformation arrays of the requested size.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserBaseInformationCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new UserBaseInformation(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserBaseInformation[size];
	}
}
