package com.ixrevan.sns.internal.features.presentation.prooface.session

/** Tells whether the session progress has reached its end. */
internal val isProgressComplete: suspend (SessionProgress) -> Boolean = { it.progress == 1.0f }
