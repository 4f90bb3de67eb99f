package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.NavigationStep
import com.ixrevan.sns.internal.features.presentation.main.DocumentPresenter

/** What a server step maps to: its presenter, or why it can't be shown. */
internal sealed interface NavigationAction

internal data class OkNavigationEvent(val action: DocumentPresenter) : NavigationAction

internal sealed interface NavigationError : NavigationAction {
    val type: NavigationStep

    fun toException(): Exception
}
