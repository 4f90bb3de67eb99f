package com.ixrevan.sns.core.presentation.base

import android.os.Bundle

/**
 * Fragment results as a screen opened "for result" posts them on the activity's fragment
 * manager: the result code under [KEY_RESULT_CODE].
 */
object FragmentResults {
    const val KEY_RESULT_CODE = "fragment_result_key"

    const val COMPLETED = 1
    const val CANCELLED = 2
    const val SUCCEEDED = 4
    const val REJECTED = 5

    @JvmStatic
    fun isSuccess(bundle: Bundle): Boolean = bundle.getInt(KEY_RESULT_CODE, CANCELLED).let { it == COMPLETED || it == SUCCEEDED }
}
