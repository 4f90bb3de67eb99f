package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows an image fitted to the view; it turns by quarter turns ([rotateCCW]) and zooms with two
 * fingers (1x to 4x).
 */
open class SNSRotationZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var rotationDegrees = 0
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, 4f)
            updateMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        zoom = 1f
        updateMatrix()
    }

    /** The rotation that the user gave the image, in degrees. */
    val imageRotation: Int get() = rotationDegrees

    fun rotateCCW() {
        rotationDegrees = (rotationDegrees + 270) % 360
        updateMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = scaleDetector.onTouchEvent(event) || super.onTouchEvent(event)

    private fun updateMatrix() {
        val image = drawable ?: return
        if (width == 0 || height == 0) return
        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat(), image.intrinsicWidth / 2f, image.intrinsicHeight / 2f)
        val bounds = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()).also(matrix::mapRect)
        matrix.postConcat(Matrix().apply { setRectToRect(bounds, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER) })
        matrix.postScale(zoom, zoom, width / 2f, height / 2f)
        imageMatrix = matrix
    }
}
