package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A field of the applicant-data form. A subclass calls [onInitializationFinished] once its views
 * are in place, which shows it empty.
 */
abstract class SNSApplicantDataBaseFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract var label: CharSequence?

    open val editText: EditText? get() = null

    open val inputLayout: TextInputLayout? get() = null

    /** A sample value shown under the field. */
    open var example: CharSequence? = null

    /** The input's hint. */
    open var hint: CharSequence? = null

    /** Hears taps on the links of the label. */
    open var onLinkClicked: ((String) -> Unit)? = null

    open fun setError(error: CharSequence?) {}

    open fun setTitleIcon(icon: Drawable?) {}

    open fun setOnTitleClickCallback(callback: (() -> Unit)?) {}

    /** Hears each change of the text that the person types. */
    open fun setTextChangedCallback(callback: ((String) -> Unit)?) {}

    /**
     * Clears what the field shows.
     */
    open fun reset() {
        editText?.text = null
    }

    protected fun onInitializationFinished() {
        reset()
    }

    /**
     * A field whose value is picked from a list.
     */
    interface Selectable {
        fun openSelector()
    }
}
