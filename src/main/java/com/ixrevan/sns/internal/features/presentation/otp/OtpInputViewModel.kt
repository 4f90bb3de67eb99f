/*
 * Holds and updates the state of the OTP entry screen. On first attach it sets a title built from
 * a localized subtitle and the phone or email passed in the arguments. It then starts a loop that
 * runs once a second and rewrites the resend text and the resend-enabled flag through
 * RefreshStateLambda until the resend end time has passed. The screen state sits in a
 * MutableStateFlow that is returned as the view state flow. The end time is kept in saved state,
 * and clearing the view model zeroes it and cancels the loop.
 */
package com.ixrevan.sns.internal.features.presentation.otp

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.screen.OtpInputParams
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.presentation.utils.TimeFormatter
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal class OtpInputViewModel(
    private val arguments: Bundle?,
    handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository,
) : BaseViewModel<OtpInputViewState>(commonDataSource, dynamicRepository) {

    private val logTag: String
        get() = "SNSOtpInputViewModel.${arguments?.getString("arg_client_tag")}"

    /**
     * End of the resend wait, in epoch milliseconds, read on every refresh tick. Any value earlier
     * than now, including the default 0, makes resending available.
     */
    internal var resendTimerEndAtMs: Long by SavedStateValue(handle, "resendTimerEndAtMs", 0L, false)
    private var resendTimerJob: Job? = null

    fun getDefaultState(): OtpInputViewState = OtpInputViewState()

    private val state = MutableStateFlow(getDefaultState())

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = state

    private suspend fun updateState(change: suspend OtpInputViewState.() -> OtpInputViewState) {
        state.value = state.value.change()
    }

    override fun onFirstAttach() {
        viewModelScope.launch { onPrepare() }
    }

    override fun onCleared() {
        super.onCleared()
        AppLogger.v(logTag, "stopResendTimer")
        resendTimerEndAtMs = 0L
        resendTimerJob?.cancel()
        resendTimerJob = null
    }

    private fun getOtpParams(): OtpInputParams? {
        return arguments?.let {
            BundleUtils.getTypedValue(it, "arg_otp_params", OtpInputParams::class.java, null)
        }
    }

    suspend fun onPrepare() {
        AppLogger.v(logTag, "onPrepare")
        // Builds the string key from the arguments, so "sms" gives
        // "sns_confirmation_code_sms_subtitle", and a missing key falls back to "default". A
        // missing string turns into an empty subtitle.
        val subtitleBase = getString("sns_confirmation_code_${arguments?.getString("arg_strings_key") ?: "default"}_subtitle").orEmpty()
        val phoneOrEmail = getOtpParams()?.phoneOrEmail.orEmpty()

        updateState {
            copy(
                title = CodeTitleBuilder(subtitleBase, phoneOrEmail).build()
            )
        }

        // Only onCleared resets the job to null, so calling onPrepare again never starts a second
        // loop.
        if (resendTimerJob == null) {
            // resendTtl is in seconds and defaults to 60 when absent.
            val timeout = getOtpParams()?.otp?.resendTtl?.toLong() ?: TimeUnit.MINUTES.toSeconds(1)
            // A given lastTimeStamp is used as the end time unchanged. Otherwise the end time is
            // now plus the timeout, so a resendTtl of 30 ends 30000 ms from now.
            val timestamp = getOtpParams()?.lastTimeStamp
                ?: (TimeUnit.SECONDS.toMillis(timeout) + System.currentTimeMillis())
            resendTimerEndAtMs = timestamp
            resendTimerJob = viewModelScope.launch {
                // Refresh the resend text every second until the timer has elapsed
                while (true) {
                    val millis = resendTimerEndAtMs
                    AppLogger.v(logTag, "loop millis=$millis")
                    updateState { RefreshStateLambda(this@OtpInputViewModel).invoke(this) }
                    // The state is refreshed before this check, so the last tick still switches
                    // the text to the resend action before the loop exits.
                    if (millis < System.currentTimeMillis()) {
                        AppLogger.v(logTag, "exit due to elapsed")
                        break
                    } else {
                        delay(1000)
                    }
                }
            }
        }
    }

    internal suspend fun getResendCountdownText() = run {
        // Remaining time is truncated to whole seconds (1500 ms left gives 1) and clamped so an
        // elapsed timer shows 0.
        val delays: Long = TimeUnit.MILLISECONDS.toSeconds(resendTimerEndAtMs - System.currentTimeMillis())
            .coerceAtLeast(0)
        // Returns null when the countdown string is missing.
        getStrings().getString("sns_confirmation_code_resendCountdown")?.replace(
            "{time}",
            TimeFormatter.format(delays)
        )
    }

}
