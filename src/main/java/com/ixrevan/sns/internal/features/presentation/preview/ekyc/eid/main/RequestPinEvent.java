/*
 * A parcelable EidAction carrying the optional SecretWrong reason behind a renewed PIN request. A
 * null reason is allowed, and equality and hashing depend on that reason alone.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import android.os.Parcel;
import android.os.Parcelable;

import de.authada.library.api.SecretWrong;

public final class RequestPinEvent extends EidAction {

    public static final Parcelable.Creator<RequestPinEvent> CREATOR = new RequestPinEventCreator();

    public final SecretWrong secretWrong;

    public RequestPinEvent(SecretWrong secretWrong) {
        this.secretWrong = secretWrong;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        SecretWrong secretWrong = this.secretWrong;
        // The layout is a presence int, 0 for null or 1 otherwise, followed by the enum name only
        // when present. CREATOR has to read the values back in this order; for example, a null
        // reason writes only the 0.
        if (secretWrong == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeString(secretWrong.name());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestPinEvent)) {
            return false;
        }
        return this.secretWrong == ((RequestPinEvent) other).secretWrong;
    }

    @Override
    public final int hashCode() {
        SecretWrong secretWrong = this.secretWrong;
        return secretWrong == null ? 0 : secretWrong.hashCode();
    }

    @Override
    public final String toString() {
        return "RequestPin(triesLeft=" + this.secretWrong + ")";
    }
}
