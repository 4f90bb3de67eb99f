package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSBodyTextView
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSSubtitle1TextView
import com.ixrevan.sns.core.widget.SNSTextView

/**
 * A form row that shows its label as text in one of the SDK's text styles.
 */
abstract class SNSApplicantDataLabelView(context: Context, private val labelView: SNSTextView) : SNSApplicantDataBaseFieldView(context) {

    override var label: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
        }

    init {
        addView(labelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        onInitializationFinished()
    }
}

class SNSApplicantDataTitleView(context: Context) : SNSApplicantDataLabelView(context, SNSH2TextView(context))

class SNSApplicantDataSubtitleView(context: Context) : SNSApplicantDataLabelView(context, SNSSubtitle1TextView(context))

class SNSApplicantDataDescriptionView(context: Context) : SNSApplicantDataLabelView(context, SNSBodyTextView(context))

/**
 * A section heading (its label) with a description under it; a null description hides it.
 */
class SNSApplicantDataSectionView(context: Context) : SNSApplicantDataLabelView(context, SNSSubtitle1TextView(context).apply { id = R.id.sns_section_title }) {

    private val descriptionView = SNSCaptionTextView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topToBottom = R.id.sns_section_title })
    }

    fun setDescription(text: CharSequence?) {
        descriptionView.text = text
        descriptionView.isVisible = text != null
    }
}

/**
 * Vertical space between form rows.
 */
class SNSIndentView(context: Context) : SNSApplicantDataBaseFieldView(context) {
    override var label: CharSequence? = null

    init {
        minHeight = resources.getDimensionPixelSize(R.dimen.sns_margin_small)
        onInitializationFinished()
    }
}

/**
 * A form row for a field that isn't shown.
 */
class SNSHiddenView(context: Context) : SNSApplicantDataBaseFieldView(context) {
    override var label: CharSequence? = null

    init {
        visibility = View.GONE
        onInitializationFinished()
    }
}
