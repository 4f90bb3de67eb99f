/*
 * Hands out the single shared AgreementResponseSerializer instance so callers can serialize
 * AgreementResponse values.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant.data;

import kotlinx.serialization.KSerializer;

public final class AgreementResponseCompanion {
    public final KSerializer<AgreementResponse> serializer() {
        return AgreementResponseSerializer.instance;
    }
}
