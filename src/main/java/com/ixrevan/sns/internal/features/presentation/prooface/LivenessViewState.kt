package com.ixrevan.sns.internal.features.presentation.prooface

/** What the liveness screen shows: the session running ([SessionProgress]) or its [SessionResult]. */
internal abstract class SessionState

/** The screen's texts. */
internal data class SessionContent(val title: String, val subtitle: String)

/** The button that starts the session again (or, once approved, moves on). */
internal data class TryAgainButtonState(val text: String)

/** The session runs; [status] is what the current phase shows (face found, not centred...). */
internal data class SessionProgress(val content: SessionContent, val status: Any?) : SessionState()
