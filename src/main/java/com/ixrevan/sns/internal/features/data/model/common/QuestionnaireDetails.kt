package com.ixrevan.sns.internal.features.data.model.common

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which instructions (intro) a step asks for: the step ([stepName], an idDocSet type or a step
 * type), the scene within it and the step's key.
 */
@Parcelize
data class QuestionnaireDetails(
    val stepName: String,
    val sceneName: String,
    val key: String? = null,
    val errorMessage: String? = null,
    val reuseScreen: Boolean = false,
    val extras: Bundle? = null,
) : Parcelable
