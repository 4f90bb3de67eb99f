package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.features.data.model.common.DocConfig

internal data class MrtdErrorState(
    val title: CharSequence?,
    val actionRetry: CharSequence?,
    val actionSkip: CharSequence?,
    val fallbackDocument: DocConfig?
) : MrtdLayoutState() {

    // The subtitle is always null but still takes part in the hash and the text form
    override fun hashCode(): Int {
        // 961 is 31 * 31, leaving a zero slot for the null subtitle. With every hash 1:
        // (961+1)*31=29822, (29823)*31=924513, then +1 gives 924514. Int overflow wraps silently.
        var result = (title?.hashCode() ?: 0) * 961
        result = (result + (actionRetry?.hashCode() ?: 0)) * 31
        result = (result + (actionSkip?.hashCode() ?: 0)) * 31
        return result + (fallbackDocument?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "Error(title=$title, subtitle=null, actionRetry=$actionRetry, actionSkip=$actionSkip, fallbackDocument=$fallbackDocument)"
}
