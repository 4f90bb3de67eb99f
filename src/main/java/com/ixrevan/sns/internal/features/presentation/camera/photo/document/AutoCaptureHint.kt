/*
 * Auto-capture hint text, loading flag and hint state, each with a default.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal data class AutoCaptureHint(val hint: String = "", val loading: Boolean = false, val state: AutoCaptureHintState = AutoCaptureHintState.DEFAULT)
