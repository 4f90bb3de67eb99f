package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import android.os.Parcel;
import android.os.Parcelable;

import de.authada.library.api.SecretWrong;

/** Reads a RequestPinEvent as RequestPinEvent.writeToParcel writes it. */
final class RequestPinEventCreator implements Parcelable.Creator<RequestPinEvent> {
    @Override
    public RequestPinEvent createFromParcel(Parcel parcel) {
        return new RequestPinEvent(parcel.readInt() == 0 ? null : SecretWrong.valueOf(parcel.readString()));
    }

    @Override
    public RequestPinEvent[] newArray(int size) {
        return new RequestPinEvent[size];
    }
}
