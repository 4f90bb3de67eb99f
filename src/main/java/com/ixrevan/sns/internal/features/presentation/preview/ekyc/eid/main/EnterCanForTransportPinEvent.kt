/*
 * View event with the entered pin and new pin, plus an optional last pin digit that defaults to
 * null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class EnterCanForTransportPinEvent internal constructor(val pin: String, val newPin: String, val lastPinDigit: String? = null) : ViewEvent
