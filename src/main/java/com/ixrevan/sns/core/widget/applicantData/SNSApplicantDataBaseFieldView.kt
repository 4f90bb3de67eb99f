package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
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
