package com.ixrevan.sns.core.widget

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
    init {
        TextThemeHelper.applyTextStyle(this, SNSTypographyElement.SUBTITLE2, SNSColorElement.FIELD_CONTENT)
    }
}
