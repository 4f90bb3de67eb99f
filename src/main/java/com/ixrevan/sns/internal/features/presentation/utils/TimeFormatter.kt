package com.ixrevan.sns.internal.features.presentation.utils

import java.util.Locale

/**
 * Countdowns as the code screens show them: seconds as m:ss (75 -> "1:15").
 */
internal object TimeFormatter {
    fun format(seconds: Long): String = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)

    fun formatTime(seconds: Long): String = format(seconds)
}
