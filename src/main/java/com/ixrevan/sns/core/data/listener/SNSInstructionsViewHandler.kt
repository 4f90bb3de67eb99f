package com.ixrevan.sns.core.data.listener

import android.content.Context
import android.view.View

/**
 * The host app's own views for a step's scenes: a view replaces the SDK's default one; null keeps
 * the default.
 */
interface SNSInstructionsViewHandler {
    fun onVerificationStep(
        context: Context,
        step: String,
        idDocType: String?,
        scene: String,
        position: String,
        country: String?,
    ): View?

    enum class Position(val value: String) {
        FULLSCREEN("fullscreen"),
    }
}
