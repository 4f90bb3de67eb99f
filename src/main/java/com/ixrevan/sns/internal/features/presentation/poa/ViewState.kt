package com.ixrevan.sns.internal.features.presentation.poa

/** The states that the proof-of-address screen renders (one a [Step]). */
internal sealed class ViewState
