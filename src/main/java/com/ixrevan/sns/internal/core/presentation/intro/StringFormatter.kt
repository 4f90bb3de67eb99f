package com.ixrevan.sns.internal.core.presentation.intro

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/** Looks up the string whose key is [resId] formatted with the first [countOfArgs] [arguments]. */
internal object StringFormatter {
    fun format(arguments: Array<out Any?>, countOfArgs: Int, resId: String, strings: LocalizedStrings): String? =
        strings.getString(resId.format(*arguments.copyOf(countOfArgs)))
}
