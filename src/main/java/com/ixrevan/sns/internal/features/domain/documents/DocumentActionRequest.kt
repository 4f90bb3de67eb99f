package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails

/** [action] runs once the instructions of [questionnaire] (the step and scene) have been shown. */
internal data class DocumentActionRequest(val questionnaire: QuestionnaireDetails, val action: Parcelable) : ViewEvent
