/*
 * A Parcelable creator that rebuilds a CodeRequestFailed from a parcel holding a string followed
 * by a char sequence.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class TextParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The string is stored before the char sequence.
        String readString = parcel.readString();
        // CHAR_SEQUENCE_CREATOR keeps text spans that a plain readString would lose.
        CharSequence charSequence = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        return new CodeRequestFailed(readString, charSequence);
    }

    @Override
    public final Object[] newArray(int i) {
        // The returned array holds only nulls, with the requested length.
        return new CodeRequestFailed[i];
    }
}
