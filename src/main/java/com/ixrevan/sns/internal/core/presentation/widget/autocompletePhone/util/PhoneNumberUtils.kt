package com.ixrevan.sns.internal.core.presentation.widget.autocompletePhone.util

object PhoneNumberUtils {
    /**
     * A phone number in international form has 7 to 15 digits (E.164); spaces, dashes, brackets
     * and a leading "+" may stand between them.
     */
    @JvmStatic
    fun isValid(number: String): Boolean {
        if (!number.all { it.isDigit() || it in " -()+" }) return false
        if (number.trimStart().lastIndexOf('+') > 0) return false
        return number.count { it.isDigit() } in 7..15
    }
}
