/*
 * Rebuilds a CodeInput from a Parcel by reading a string and then a ValidationIdentifierType.
 * These reads must follow the order in which the fields were written.
 */
package com.ixrevan.sns.internal.core.presentation.screen.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType;

public final class NavigationItemCreator implements Parcelable.Creator<CodeInput> {
    @Override
    public CodeInput createFromParcel(Parcel parcel) {
        return new CodeInput(parcel.readString(), ValidationIdentifierType.CREATOR.createFromParcel(parcel));
    }

    @Override
    public CodeInput[] newArray(int size) {
        return new CodeInput[size];
    }
}
