/*
 * State transform that sets only the enabled flag of ApplicantDataState to the value given at
 * construction.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

internal class ApplicantDataFlagLambda(
    private val enabled: Boolean
) : suspend (ApplicantDataState) -> ApplicantDataState {

    override suspend fun invoke(state: ApplicantDataState): ApplicantDataState {
        return state.copy(enabled = enabled)
    }
}
