/*
 * View event carrying the result token string of a successful flow.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class SuccessEvent internal constructor(val resultToken: String) : ViewEvent
