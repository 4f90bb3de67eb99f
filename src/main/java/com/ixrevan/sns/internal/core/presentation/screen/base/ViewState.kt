/*
 * Screen state holding the ordered navigation stack: the first entry is the root screen and the
 * last is the one on top.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation

internal data class ViewState(
    val screenStack: List<ScreenNavigation>
) : BaseViewState(), ScreenViewState
