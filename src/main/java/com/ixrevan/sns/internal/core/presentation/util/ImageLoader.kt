package com.ixrevan.sns.internal.core.presentation.util

import androidx.lifecycle.LifecycleCoroutineScope
import com.ixrevan.sns.core.widget.SNSRotationZoomableImageView
import com.ixrevan.sns.internal.core.common.BitmapDecoder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decodes image files off the main thread into zoomable views and caches the bitmaps by absolute
 * path. Each view tracks at most one pending job.
 */
internal class ImageLoader(private val scope: LifecycleCoroutineScope) {

    private val jobs = ConcurrentHashMap<SNSRotationZoomableImageView, Job>()
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Sized at a quarter of the maximum heap in kibibytes: a 256 MiB heap gives 262144 / 4 =
     * 65536.
     */
    private val memoryCache = BitmapLruCache((Runtime.getRuntime().maxMemory() / 1024).toInt() / 4)

    fun loadImage(view: SNSRotationZoomableImageView?, file: File, width: Int, height: Int) {
        if (view == null) return

        // Cancels the view's earlier load, so a stale decode cannot overwrite the newer image.
        jobs[view]?.cancel()

        val bitmap = memoryCache.get(file.absolutePath)
        if (bitmap != null && !bitmap.isRecycled) {
            view.setImageBitmap(bitmap)
            return
        }

        val job = scope.launch(dispatcher) {
            val destImage = BitmapDecoder.decodeSampled(file, width, height)
            withContext(Dispatchers.Main) {
                view.setImageBitmap(destImage)
                memoryCache.put(file.absolutePath, destImage)
            }

            // The two-argument remove only drops the entry while it still maps to this job, so a
            // newer job registered for the view survives.
            jobs.remove(view, coroutineContext.job)
        }

        jobs[view] = job
    }

}
