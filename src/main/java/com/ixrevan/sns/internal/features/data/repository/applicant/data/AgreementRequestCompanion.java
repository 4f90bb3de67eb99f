/*
 * Hands out the single shared AgreementRequestSerializer instance so callers can serialize
 * AgreementRequest values.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant.data;

import kotlinx.serialization.KSerializer;

public final class AgreementRequestCompanion {
    public final KSerializer<AgreementRequest> serializer() {
        return AgreementRequestSerializer.instance;
    }
}
