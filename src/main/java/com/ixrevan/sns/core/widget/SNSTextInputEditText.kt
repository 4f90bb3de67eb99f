package com.ixrevan.sns.core.widget

import android.text.Editable
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doOnTextChanged

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSTypographyElement

/**
 * Edit text of an SNSTextInputLayout, in the theme's field style.
 */
open class SNSTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle,
) : TextInputEditText(context, attrs, defStyleAttr) {
    private var masks: List<String> = emptyList()
    private var masking = false
    private var typedLast = false

    init {
        TextThemeHelper.applyTextStyle(this, SNSTypographyElement.SUBTITLE2, SNSColorElement.FIELD_CONTENT)
        // A character just typed at the end is input, even where the mask has the same character.
        doOnTextChanged { text, start, _, count -> typedLast = count > 0 && start + count == text?.length }
        doAfterTextChanged { text -> if (!masking && text != null) applyMask(text) }
    }

    /**
     * Masks that the typed text is laid into ("#" a digit, "*" any letter or digit, other
     * characters kept): the first one that the text's length fits.
     */
    fun setMasksString(masks: List<String>) {
        this.masks = masks
        text?.let { applyMask(it) }
    }

    private fun applyMask(text: Editable) {
        if (masks.isEmpty()) return
        val mask = masks.sortedBy { it.length }.firstOrNull { m -> m.count { it == '#' || it == '*' } >= inputChars(text, m).length } ?: masks.maxBy { it.length }
        val chars = inputChars(text, mask)
        var next = 0
        val masked = buildString {
            for (c in mask) {
                if (c == '#') while (next < chars.length && !chars[next].isDigit()) next++
                if (next >= chars.length) break
                append(if (c == '#' || c == '*') chars[next++] else c)
            }
        }
        if (masked == text.toString()) return
        masking = true
        try {
            text.replace(0, text.length, masked)
        } finally {
            masking = false
        }
    }

    private fun inputChars(text: CharSequence, mask: String): String =
        text.filterIndexed { i, ch ->
            ch.isLetterOrDigit() && !(i < mask.length && mask[i] != '#' && mask[i] != '*' && mask[i] == ch && !(typedLast && i == text.length - 1))
        }.toString()
}
