package com.ixrevan.sns.internal.core.presentation.util

import android.text.InputType
import android.widget.EditText
import com.ixrevan.sns.internal.features.data.model.common.DecimalFieldValue
import com.ixrevan.sns.internal.features.data.model.common.FieldValue
import com.ixrevan.sns.internal.features.data.model.common.IntFieldValue
import com.ixrevan.sns.internal.features.data.model.common.NonNumericFieldValue

/**
 * Applies a field's format to its input and checks values against it.
 */
object ValueFormatHelper {
    /**
     * A number format takes digits (and a decimal point for a decimal one); a pattern leaves the
     * input as it is.
     */
    @JvmStatic
    fun format(editText: EditText, format: FieldValue) {
        when (format) {
            is IntFieldValue -> editText.inputType = InputType.TYPE_CLASS_NUMBER
            is DecimalFieldValue -> editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            is NonNumericFieldValue -> Unit
        }
    }

    /**
     * A number format is a minimum: [value] must be a number at least as big. A pattern must match
     * the whole value. No format takes anything.
     */
    @JvmStatic
    fun matches(format: FieldValue?, value: String): Boolean = when (format) {
        null -> true
        is IntFieldValue -> (value.trim().toDoubleOrNull() ?: Double.NaN) >= format.value
        is DecimalFieldValue -> (value.trim().toDoubleOrNull() ?: Double.NaN) >= format.value
        is NonNumericFieldValue -> try {
            Regex(format.source).matches(value)
        } catch (e: IllegalArgumentException) {
            true
        }
    }
}
