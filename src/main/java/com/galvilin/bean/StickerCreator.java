/*
 * Recreates Sticker objects from a Parcel and allocates typed Sticker arrays of the requested size
 * during unmarshalling.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel in){
        return new Sticker(in);
    }

    @Override
    public final Object[] newArray(int size){
        return new Sticker[size];
    }
}
