/*
 * Parcelable creator that reconstructs ListItemMessage instances from a Parcel and allocates
 * ListItemMessage arrays of the requested length.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ListItemMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ListItemMessage(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ListItemMessage[size];
    }
}
