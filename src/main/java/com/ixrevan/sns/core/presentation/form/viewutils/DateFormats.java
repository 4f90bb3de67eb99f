/*
 * Holds one shared minute-precision date-time formatter fixed to UTC and the US locale, so
 * formatted text does not shift with the device's zone or language.
 */
package com.ixrevan.sns.core.presentation.form.viewutils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {
    public static final SimpleDateFormat isoDateFormat;

    static {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoDateFormat = simpleDateFormat;
    }
}
