package com.ixrevan.sns.internal.features.presentation.main

import android.os.Parcelable
import androidx.core.os.bundleOf
import com.ixrevan.sns.core.presentation.base.FragmentResults
import kotlinx.parcelize.Parcelize

/**
 * What a screen waits for when it asked for instructions: once they close, the screen gets its
 * [payload] back under [requestKey], with whether they closed with success.
 */
@Parcelize
internal data class AfterInstructionsAction(
    val success: Boolean,
    val payload: Parcelable,
    val requestKey: String,
) : SessionController {
    override fun start(activity: SNSAppActivity) {
        activity.supportFragmentManager.setFragmentResult(
            requestKey,
            bundleOf(
                FragmentResults.KEY_RESULT_CODE to if (success) FragmentResults.COMPLETED else FragmentResults.CANCELLED,
                KEY_PAYLOAD to payload,
            )
        )
    }

    companion object {
        const val KEY_PAYLOAD = "payload"
    }
}
