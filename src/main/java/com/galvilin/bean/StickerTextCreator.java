/*
 * Rebuilds StickerText objects from a Parcel and supplies typed StickerText arrays of the
 * requested length for unmarshalling.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerTextCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in){
        return new StickerText(in);
    }

    @Override
    public final Object[] newArray(int size){
        return new StickerText[size];
    }
}
