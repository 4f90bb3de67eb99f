package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.common.rotated

/**
 * A slot for one uploaded file: start icon, thumbnail, label (with an optional suffix),
 * description, error, upload progress and an end icon (delete). Empty slots have a dashed outline.
 */
open class SNSFileItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val startIcon = SNSImageView(context)
    private val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; isVisible = false }
    private val textView = SNSSubtitle2TextView(context)
    private val optionalView = SNSCaptionTextView(context).apply { isVisible = false }
    private val descriptionView = SNSCaptionTextView(context).apply { isVisible = false }
    private val errorView = SNSCaptionTextView(context).apply {
        isVisible = false
        setTextColor(TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_CRITICAL) ?: context.getColor(R.color.sns_stateRejected))
    }
    private val progressView = LinearProgressIndicator(context).apply { isVisible = false }
    private val endIcon = ImageButton(context).apply { background = null; isVisible = false }
    private val outline = GradientDrawable().apply { cornerRadius = resources.getDimension(R.dimen.sns_agreement_card_corner_radius) }
    private val strokeColor = TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_WEAK) ?: context.getColor(R.color.sns_listSeparator)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.sns_margin_small)
        setPadding(padding, padding, padding, padding)
        background = outline
        val iconSize = resources.getDimensionPixelSize(R.dimen.sns_list_item_icon_size)
        addView(startIcon, LayoutParams(iconSize, iconSize))
        addView(thumbnail, LayoutParams(iconSize * 2, iconSize * 2).apply { marginStart = padding })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(LinearLayout(context).apply { addView(textView); addView(optionalView) })
            addView(descriptionView)
            addView(errorView)
            addView(progressView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        addView(endIcon, LayoutParams(iconSize * 2, iconSize * 2))
        setStrokeDashed(true)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setOptionalText(text: CharSequence?) = show(optionalView, text)

    fun setDescription(text: CharSequence?) = show(descriptionView, text)

    fun setError(text: CharSequence?) = show(errorView, text)

    private fun show(view: SNSTextView, text: CharSequence?) {
        view.text = text
        view.isVisible = !text.isNullOrEmpty()
    }

    /**
     * The thumbnail, turned by [rotation] degrees; null hides it.
     */
    @JvmOverloads
    fun setImageBitmap(bitmap: Bitmap?, rotation: Int = 0) {
        val turned = bitmap?.rotated(rotation)
        thumbnail.setImageBitmap(turned)
        thumbnail.isVisible = turned != null
    }

    /**
     * Upload progress in percent; 0 hides the bar.
     */
    fun setProgress(percent: Int, animated: Boolean) {
        progressView.setProgressCompat(percent, animated)
        progressView.isVisible = percent > 0
    }

    fun setStrokeDashed(dashed: Boolean) {
        val width = resources.getDimensionPixelSize(R.dimen.sns_list_separator_height_default)
        val dash = if (dashed) resources.getDimension(R.dimen.sns_margin_small) else 0f
        outline.setStroke(width, strokeColor, dash, dash)
    }

    fun setStartIcon(drawable: Drawable?) = startIcon.setImageDrawable(drawable)

    fun setEndIcon(drawable: Drawable?) = endIcon.setImageDrawable(drawable)

    fun setEndIconVisible(visible: Boolean) {
        endIcon.isVisible = visible
    }

    fun setEndIconClickListener(listener: (View) -> Unit) = endIcon.setOnClickListener(listener)
}
