package com.ixrevan.sns.core.presentation.form.viewutils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object CalendarFormats {
    /**
     * A date field's value: the day, in UTC.
     */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
