/*
 * Deprecated base fragment that, once its view model is ready, listens on the activity's fragment
 * manager for an instructions result. It decodes that result into a success flag and an optional
 * payload for onInstructionsShowed.
 */
package com.ixrevan.sns.internal.features.presentation.common

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.BaseFragment2
import com.ixrevan.sns.core.presentation.base.BaseViewModel2
import com.ixrevan.sns.core.presentation.base.ViewState

@Deprecated("Use SNSInstructionsAwareFragment")
internal abstract class InstructionsFragment<S : ViewState, VM : BaseViewModel2> : BaseFragment2<S, VM>() {

    /**
     * Because the key includes the document set type and the concrete class name, fragments of
     * different classes or types do not receive each other's results.
     */
    val instructionsRequestKey: String
        get() = "instructions_request_key_${getIdDocSetType()}_${this::class.qualifiedName}"

    override fun onViewModelPrepared(savedInstanceState: Bundle?) {
        super.onViewModelPrepared(savedInstanceState)
        listenForInstructions()
    }

    fun listenForInstructions() {
        requireActivity().supportFragmentManager.setFragmentResultListener(instructionsRequestKey, this) { key, result ->
            val payload = result.getParcelable<Parcelable>("payload")
            // A missing int reads as 0 and so counts as failure; only RESULT_OK counts as success.
            val success = result.getInt("fragment_result_key") == Activity.RESULT_OK
            onInstructionsShowed(success, payload)
        }
    }

    open fun onInstructionsShowed(success: Boolean, payload: Parcelable?) { }
}
