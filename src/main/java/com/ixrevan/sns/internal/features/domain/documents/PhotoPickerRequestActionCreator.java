package com.ixrevan.sns.internal.features.domain.documents;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back what PhotoPickerRequestAction.writeToParcel wrote: its request alone. */
final class PhotoPickerRequestActionCreator implements Parcelable.Creator<PhotoPickerRequestAction> {
    @Override
    public PhotoPickerRequestAction createFromParcel(Parcel parcel) {
        return new PhotoPickerRequestAction(DocumentCaptureRequest.CREATOR.createFromParcel(parcel));
    }

    @Override
    public PhotoPickerRequestAction[] newArray(int size) {
        return new PhotoPickerRequestAction[size];
    }
}
