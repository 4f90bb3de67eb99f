package com.ixrevan.sns.internal.core.presentation.screen.navigation

import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import kotlinx.parcelize.Parcelize

/** The result of a verification: confirmed ([success]) or rejected, for an email or a phone. */
@Parcelize
internal data class ResultNavigation(
    val success: Boolean,
    val identifierType: ValidationIdentifierType,
) : ScreenNavigation
