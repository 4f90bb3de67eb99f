package com.ixrevan.sns.internal.features.presentation.utils

/** What a tapped agreement link does: [OpenUrlAction] or [ShowContentAction]. */
internal sealed class AgreementAction
