package com.ixrevan.sns.internal.features.presentation.videoident

import com.ixrevan.sns.internal.log.AppLogger

/** The video-ident call's log lines, under one tag. */
internal object VideoIdentLogger {
    fun log(message: String) = AppLogger.d("SNSVideoIdent", message)
}
