package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.features.presentation.utils.ValidationError

/**
 * What the applicant-data screen shows: its texts, the form's rows, whether it may be submitted
 * ([enabled], once loaded) and the fields that were refused.
 */
internal data class ApplicantDataState(
    val title: String? = null,
    val prompt: String? = null,
    val label: String? = null,
    val list: List<FieldViewModel> = emptyList(),
    val enabled: Boolean = false,
    val errors: List<ValidationError> = emptyList(),
) : BaseViewState()
