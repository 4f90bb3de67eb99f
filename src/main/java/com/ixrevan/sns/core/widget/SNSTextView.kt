package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import com.ixrevan.sns.R

/**
 * Text in one of the SDK's text styles (body by default); the styles below set the others.
 */
open class SNSTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.SNSTextView_Body,
) : MaterialTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSH1TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_H1,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSH2TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_H2,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSSubtitle1TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_Subtitle1,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSSubtitle2TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_Subtitle2,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSBodyTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_Body,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)

open class SNSCaptionTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.SNSTextView_Caption,
) : SNSTextView(context, attrs, defStyleAttr, defStyleRes)
