/*
 * View event with optional explanation text and button text, both null by default.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class PinExplainEvent(val text: CharSequence? = null, val buttonText: CharSequence? = null) : ViewEvent
