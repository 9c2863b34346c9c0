/*
 * Rebuilds Comment objects from a Parcel and allocates typed Comment arrays for Android's
 * Parcelable unmarshalling.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Comment(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Comment[size];
    }
}
