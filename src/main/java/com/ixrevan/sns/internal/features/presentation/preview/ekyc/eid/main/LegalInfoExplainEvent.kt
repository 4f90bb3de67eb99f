/*
 * View event with optional title, text and button text, each defaulting to null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class LegalInfoExplainEvent(val title: CharSequence? = null, val text: CharSequence? = null, val buttonText: CharSequence? = null) : ViewEvent
