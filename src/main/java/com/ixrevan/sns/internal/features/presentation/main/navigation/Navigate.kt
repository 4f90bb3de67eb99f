/*
 * A router event that carries the presenter the UI should show for the new step.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.presentation.main.DocumentPresenter

internal data class Navigate(val event: DocumentPresenter): RouterEvent
