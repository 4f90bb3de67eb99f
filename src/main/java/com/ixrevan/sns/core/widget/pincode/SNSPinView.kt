package com.ixrevan.sns.core.widget.pincode

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * Entry of a numeric code of [setItemCount] digits; a full code goes to the complete listener. An
 * error shows the code in the critical colour.
 */
open class SNSPinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface OnTextCompleteListener {
        /**
         * True when the code was taken.
         */
        fun onTextComplete(text: String): Boolean
    }

    private var itemCount = 6
    private var completeListener: OnTextCompleteListener? = null
    private val normalColors: ColorStateList = textColors

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        setItemCount(itemCount)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == itemCount) completeListener?.onTextComplete(s.toString())
            }
        })
    }

    fun setItemCount(count: Int) {
        itemCount = count
        filters = arrayOf(InputFilter.LengthFilter(count))
    }

    fun setOnTextCompleteListener(listener: OnTextCompleteListener?) {
        completeListener = listener
    }

    fun setError(isError: Boolean) {
        if (isError) {
            setTextColor(TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_CRITICAL) ?: context.getColor(R.color.sns_stateRejected))
        } else {
            setTextColor(normalColors)
        }
    }
}
