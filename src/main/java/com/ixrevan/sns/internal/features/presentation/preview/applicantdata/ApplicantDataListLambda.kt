/*
 * State transform that replaces ApplicantDataState.list with the given ArrayList, whatever list
 * the incoming state held.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel

internal class ApplicantDataListLambda(
    private val list: ArrayList<FieldViewModel>
) : suspend (ApplicantDataState) -> ApplicantDataState {

    override suspend fun invoke(state: ApplicantDataState): ApplicantDataState {
        return state.copy(list = list)
    }
}
