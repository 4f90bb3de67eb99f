package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView
import com.ixrevan.sns.internal.core.common.ViewBinder

/**
 * A field of the applicant-data form: its label (links in it reported to [onLinkClicked], an
 * optional icon that may be tapped), its input ([inputLayout] with [editText], or the content that
 * a subclass puts in [content]), a sample value and an error under it.
 */
open class SNSApplicantDataFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_applicantDataFieldViewStyle,
    defStyleRes: Int = R.style.Widget_SNSApplicantDataFieldView,
) : SNSApplicantDataBaseFieldView(context, attrs, defStyleAttr) {

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val labelView = SNSSubtitle2TextView(context).apply { id = R.id.sns_field_label }

    /** Holds the input; a field without a text input puts its own views here. */
    protected val content = FrameLayout(context)
    private val exampleView = SNSCaptionTextView(context).apply { isVisible = false }
    private val errorView = SNSCaptionTextView(context).apply {
        id = R.id.sns_field_error
        isVisible = false
        setTextColor(context.getColor(R.color.sns_contentCritical))
    }
    private var textChangedCallback: ((String) -> Unit)? = null
    private var silent = false

    final override val inputLayout: TextInputLayout? = createInputLayout(context)?.also { layout ->
        layout.addView(SNSTextInputEditText(layout.context).apply { id = R.id.sns_field_input })
        layout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!silent) textChangedCallback?.invoke(s?.toString() ?: "")
            }
        })
        content.addView(layout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override val editText: EditText? get() = inputLayout?.editText

    override var label: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
            labelView.isVisible = !value.isNullOrEmpty()
            ViewBinder.bindLinks(labelView) { link -> onLinkClicked?.invoke(link) }
        }

    override var example: CharSequence? = null
        set(value) {
            field = value
            exampleView.text = value
            exampleView.isVisible = !value.isNullOrEmpty()
        }

    override var hint: CharSequence? = null
        set(value) {
            field = value
            inputLayout?.placeholderText = value
        }

    init {
        column.addView(labelView)
        column.addView(content)
        column.addView(exampleView)
        column.addView(errorView)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The text input of this field; null for a field that shows other views.
     */
    protected open fun createInputLayout(context: Context): TextInputLayout? = SNSTextInputLayout(context)

    override fun setError(error: CharSequence?) {
        errorView.text = error
        errorView.isVisible = !error.isNullOrEmpty()
    }

    val error: CharSequence? get() = errorView.text?.takeIf { errorView.isVisible }

    override fun setTitleIcon(icon: Drawable?) {
        labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
    }

    override fun setOnTitleClickCallback(callback: (() -> Unit)?) {
        labelView.setOnClickListener(callback?.let { { _: View -> it() } })
        labelView.isClickable = callback != null
    }

    override fun setTextChangedCallback(callback: ((String) -> Unit)?) {
        textChangedCallback = callback
    }

    /**
     * Sets the text without telling the text-changed callback.
     */
    fun updateValueSilently(value: String) {
        silent = true
        try {
            editText?.setText(value)
        } finally {
            silent = false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout?.isEnabled = enabled
        editText?.isEnabled = enabled
    }

    override fun reset() {
        updateValueSilently("")
        setError(null)
    }
}
