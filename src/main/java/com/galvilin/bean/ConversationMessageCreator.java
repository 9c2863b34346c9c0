/*
 * Parcelable creator that turns a Parcel back into a ConversationMessage and allocates typed
 * ConversationMessage arrays of a requested size.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ConversationMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new ConversationMessage(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConversationMessage[size];
    }
}
