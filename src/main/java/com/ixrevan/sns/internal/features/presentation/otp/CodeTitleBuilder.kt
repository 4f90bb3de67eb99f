package com.ixrevan.sns.internal.features.presentation.otp

/**
 * The code input's title: [subtitle] with the phone or email put in its placeholder.
 */
internal class CodeTitleBuilder(private val subtitle: String, private val phoneOrEmail: String) {
    fun build(): String = subtitle.replace("{phone}", phoneOrEmail).replace("{email}", phoneOrEmail)
}
