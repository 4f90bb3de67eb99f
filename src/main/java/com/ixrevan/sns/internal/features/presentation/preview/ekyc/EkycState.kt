package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.presentation.base.BaseViewState

/**
 * What the eKYC screen shows: nothing yet ([EkycIdleState]), the country/source form ([AppData]),
 * the SMS code entry ([OtpConfirm]) or the OAuth page ([OAuth]).
 */
internal sealed class EkycState : BaseViewState()

internal data object EkycIdleState : EkycState()
