package com.ixrevan.sns.internal.core.presentation.util

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded images by file path, up to [maxKiB] KiB of bitmaps.
 */
internal class BitmapLruCache(maxKiB: Int) : LruCache<String, Bitmap>(maxKiB) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
}
