package com.ixrevan.sns.internal.core.common

import android.net.Uri
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.internal.core.analytics.Screen

/** The activity that hosts the SDK's screens, as the screens reach it. */
internal interface ActivityHost {
    /** Opens [link]: inside the SDK when [isInternal], else in the device's browser. */
    fun openLink(link: String, isInternal: Boolean)

    /** Opens a downloaded file with the app that the device has for its [type]. */
    fun openFile(uri: Uri, flags: Int, type: String?, screen: Screen?, params: Map<String, Any?>)

    /** A step's screen finished for [reason]; the host moves the navigation on. */
    fun onScreenFinished(reason: FinishReason)

    /** A screen's [error] (for [idDocSetType]): the error screen, or a new token for a refused one. */
    fun onError(error: Throwable, idDocSetType: String)

    /** Ends the SDK with [result]. */
    fun onComplete(result: SNSCompletionResult)
}
