/*
 * View event that carries one EidCommand interaction for the view to act on, constructible only
 * inside the module.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidCommand

internal data class AuthadaInteractionEvent internal constructor(val interaction: EidCommand) : ViewEvent
