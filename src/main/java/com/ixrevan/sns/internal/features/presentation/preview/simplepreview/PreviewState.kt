package com.ixrevan.sns.internal.features.presentation.preview.simplepreview

import com.ixrevan.sns.core.presentation.base.BaseViewState

/** What the simple preview shows. */
internal sealed class PreviewState : BaseViewState()
