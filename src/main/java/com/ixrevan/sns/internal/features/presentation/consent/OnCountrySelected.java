/*
 * Consent-screen event that carries a chosen agreement id; equality, hashing and the text form
 * depend only on that id, so two events with the same id compare equal.
 */
package com.ixrevan.sns.internal.features.presentation.consent;

public final class OnCountrySelected extends ConsentEvent {
    public final int agreementId;

    public OnCountrySelected(int agreementId) {
        this.agreementId = agreementId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnCountrySelected)) {
            return false;
        }
        return this.agreementId == ((OnCountrySelected) obj).agreementId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.agreementId);
    }

    @Override
    public final String toString() {
        return "OnCountrySelected(agreementId=" + this.agreementId + ")";
    }
}
