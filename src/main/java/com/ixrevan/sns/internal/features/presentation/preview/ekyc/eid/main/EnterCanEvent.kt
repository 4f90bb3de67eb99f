/*
 * View event carrying the entered code string in its pin property.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class EnterCanEvent internal constructor(val pin: String) : ViewEvent
