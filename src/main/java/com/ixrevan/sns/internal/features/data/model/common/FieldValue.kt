package com.ixrevan.sns.internal.features.data.model.common

import com.ixrevan.sns.internal.features.data.model.common.remote.NumberValue

/**
 * A field's format, limit or minimum as the config gives it: a whole number, a decimal, or any
 * other text (a pattern).
 */
sealed class FieldValue {
    companion object {
        /**
         * Null for a missing or blank text.
         */
        @JvmStatic
        fun parse(source: String?): FieldValue? {
            if (source.isNullOrBlank()) return null
            val text = source.trim()
            text.toLongOrNull()?.let { return IntFieldValue(NumberValue(it.toDouble(), source)) }
            text.toDoubleOrNull()?.let { return DecimalFieldValue(it) }
            return NonNumericFieldValue(source)
        }
    }
}

data class ValueRange(val min: Double, val max: Double)

data class IntFieldValue(val number: NumberValue) : FieldValue() {
    val value: Double get() = number.value
    val range: ValueRange get() = ValueRange(0.0, number.value)
}

data class DecimalFieldValue(val value: Double) : FieldValue()

typealias NumericFieldValue = DecimalFieldValue

data class NonNumericFieldValue(val source: String) : FieldValue()

/**
 * One option of a list field: the value it stands for, the label shown and a hint under it.
 */
data class DataEntry(val value: String, val label: String, val hint: String? = null)
