/*
 * Recreates PublicImage objects from a Parcel and allocates PublicImage arrays of the requested
 * size for Parcelable unmarshalling.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PublicImageCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new PublicImage(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PublicImage[size];
	}
}
