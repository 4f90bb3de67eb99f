package com.ixrevan.sns.internal.core.presentation.intro

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/** The intro that a step would show; it is available when the strings hold its content. */
internal class IntroConfig(
    val strings: LocalizedStrings,
    val agreements: List<String>,
    val idDocSetType: String,
    val verificationStep: String?,
    val sceneName: String,
    val disableSecondInstruction: Boolean,
) {
    fun isAvailable(): Boolean = IntroData(strings, idDocSetType, verificationStep, sceneName, false).data.isNotEmpty()
}
