/*
 * Rebuilds a CountryItem from a parcel by reading two strings in order, which must match the order
 * they were written, and makes typed CountryItem arrays.
 */
package com.ixrevan.sns.internal.features.presentation.country;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CountryItem(parcel.readString(), parcel.readString());
    }

    @Override
    public final Object[] newArray(int i) {
        return new CountryItem[i];
    }
}
