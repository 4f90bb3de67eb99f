package com.ixrevan.sns.core.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the SDK ended, as the complete handler receives it: the applicant finished or closed the
 * flow ([SuccessTermination]), or an error ended it ([AbnormalTermination]).
 */
sealed class SNSCompletionResult : Parcelable {
    @Parcelize
    data object SuccessTermination : SNSCompletionResult()

    @Parcelize
    data class AbnormalTermination(val exception: Throwable? = null) : SNSCompletionResult()
}
