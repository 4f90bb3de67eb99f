/*
 * Parcelable value holding a document's rotation, so it can pass between Android components and be
 * compared by value.
 */
package com.ixrevan.sns.internal.features.domain.documents;

import android.os.Parcel;
import android.os.Parcelable;

public final class DocumentProperties implements Parcelable {

    /**
     * Rebuilds instances from a parcel. It must read back the single int that writeToParcel
     * writes, in the same position.
     */
    public static final Parcelable.Creator<DocumentProperties> CREATOR = new DocumentPropertiesCreator();

    public final int rotation;

    public DocumentProperties(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DocumentProperties)) {
            return false;
        }
        // Equality and hash use only the rotation, so two instances with the same angle are
        // interchangeable as map keys.
        return this.rotation == ((DocumentProperties) other).rotation;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.rotation);
    }

    @Override
    public String toString() {
        return "DocumentProperties(rotation=" + this.rotation + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.rotation);
    }
}
