package com.ixrevan.sns.internal.features.data.model.common.remote

/**
 * A number read from the config with the text it came from.
 */
data class NumberValue(val value: Double, val source: String?)

/**
 * A country's dialling code ("+49") and the national number masks that it takes ("### #######",
 * one # a digit).
 */
data class PhoneCodeInfo(@JvmField val dialCode: String?, @JvmField val masks: List<String> = emptyList()) {
    companion object {
        /**
         * The digits of [value] laid into [pattern] (# a digit, other characters kept); null when
         * the digits don't fill it exactly.
         */
        @JvmStatic
        fun format(pattern: String, value: String): String? {
            val digits = value.filter { it.isDigit() }
            if (digits.length != pattern.count { it == '#' }) return null
            var next = 0
            return buildString { pattern.forEach { append(if (it == '#') digits[next++] else it) } }
        }
    }
}

object PhoneNumberFormatter {
    /**
     * The number in international form: "+", the country code's digits, then the number's digits.
     * A number that already starts with "+" keeps its own code; no digits give "".
     */
    @JvmStatic
    fun format(countryCode: String?, number: String): String {
        val digits = number.filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        if (number.trim().startsWith("+")) return "+$digits"
        val code = countryCode.orEmpty().filter { it.isDigit() }
        return "+$code$digits"
    }
}
