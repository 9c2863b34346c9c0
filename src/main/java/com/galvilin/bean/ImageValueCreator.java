/*
 * Rebuilds ImageValue objects from a Parcel and creates typed ImageValue arrays when Android
 * unmarshals parcelled data.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ImageValue(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ImageValue[size];
    }
}
