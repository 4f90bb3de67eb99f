package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.imageview.ShapeableImageView
import com.ixrevan.sns.R

internal class SNSAspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    /**
     * Ratio is width divided by height.
     */
    private var aspectRatio: Float = 0f  // Default aspect ratio (0 means no ratio set)

    init {
        // Get custom attribute for aspect ratio
        context.obtainStyledAttributes(attrs, R.styleable.SNSAspectRatioImageView, 0, 0).apply {
            // The typed array must be recycled after reading.
            aspectRatio = getFloat(R.styleable.SNSAspectRatioImageView_sns_aspectRatio, 0f)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero or negative ratio falls back to normal measuring. Otherwise, for example, width
        // 300 and ratio 1.5 give an exact height of 200. Fractions are truncated by toInt.
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Get current width
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        // Calculate the height based on the aspect ratio
        val height = (width / aspectRatio).toInt()

        // Set the measured dimensions
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

}
