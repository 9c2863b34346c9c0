/*
 * Parcelable creator that reconstructs StickerImage objects from a Parcel and allocates
 * StickerImage arrays of a given size.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerImageCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel in){
        return new StickerImage(in);
    }

    @Override
    public final Object[] newArray(int size){
        return new StickerImage[size];
    }
}
