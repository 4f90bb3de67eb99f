/*
 * State transform that clears the value of every field in ApplicantDataState.list whose key equals
 * the filter's key, leaving the other fields as they are.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.copyWith
import com.ixrevan.sns.internal.core.presentation.form.model.fieldKey

internal class ApplicantDataFilterLambda(
    private val filter: FieldViewModel
) : suspend (ApplicantDataState) -> ApplicantDataState {

    override suspend fun invoke(state: ApplicantDataState): ApplicantDataState {
        // Fields sharing the filter's key are replaced by copyWith(field, null)
        return state.copy(list = state.list.map {
            // Order and size of the list are kept. Every match is rewritten, not only the first,
            // so three fields with one match stay three.
            it.takeIf { field -> fieldKey(field) != fieldKey(filter) } ?: copyWith(it, null)
        })
    }
}
