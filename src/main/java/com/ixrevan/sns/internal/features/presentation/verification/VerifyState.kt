package com.ixrevan.sns.internal.features.presentation.verification

/** The state of the old verification screen's step: [VerifyCode], [VerifyEmail] or [VerifyPhone]. */
internal sealed class VerifyState
