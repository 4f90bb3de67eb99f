package com.ixrevan.sns.internal.core.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.widget.TextView
import androidx.camera.core.ImageProxy

/** Camera frames as bitmaps, and the matrices between a frame and its preview. */
object ImageUtils {
    /** The frame in [image] drawn into a bitmap that [create] makes for its size. */
    fun convertToBitmap(image: ImageProxy, create: (Int, Int) -> Bitmap): Result<Bitmap> = runCatching {
        val frame = image.toBitmap()
        create(frame.width, frame.height).also { Canvas(it).drawBitmap(frame, 0f, 0f, null) }
    }

    /** Sets [matrix] to scale a bitmap of [bitmapWidth] x [bitmapHeight] to a view of [viewWidth] x [viewHeight], filling it. */
    fun updateMatrix(matrix: Matrix, bitmapWidth: Int, bitmapHeight: Int, viewWidth: Int, viewHeight: Int) {
        val scale = maxOf(viewWidth / bitmapWidth.toFloat(), viewHeight / bitmapHeight.toFloat())
        matrix.setScale(scale, scale)
        matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2, (viewHeight - bitmapHeight * scale) / 2)
    }
}

fun ImageProxy.toBitmap(create: (Int, Int) -> Bitmap): Result<Bitmap> = ImageUtils.convertToBitmap(this, create)

fun Matrix.setToScale(bitmapWidth: Int, bitmapHeight: Int, viewWidth: Int, viewHeight: Int) =
    ImageUtils.updateMatrix(this, bitmapWidth, bitmapHeight, viewWidth, viewHeight)

fun TextView.updateText(text: CharSequence) {
    if (this.text.toString() != text.toString()) this.text = text
}
