/*
 * Returns the single shared ApplicantReviewDtoSerializer instance as the KSerializer for
 * ApplicantReviewDto values.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class ApplicantReviewDtoCompanion {
    public final KSerializer<ApplicantReviewDto> serializer() {
        return ApplicantReviewDtoSerializer.INSTANCE;
    }
}
