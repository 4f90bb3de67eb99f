package com.ixrevan.sns.internal.core.presentation.android

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The gallery of an image-document screen: the system's document picker (SAF) for [mimeTypes].
 * Registered under [key] when its owner is created; a picked file (or null) goes to [onPicked]
 * with the id of the request that launched it.
 */
internal class PhotoPicker(
    private val registry: ActivityResultRegistry,
    private val key: String,
    private val mimeTypes: Array<String>,
    private val onPicked: (String, Uri?) -> Unit,
    private val documentType: String,
) : DefaultLifecycleObserver {

    /** The id of the pending request; kept over recreation by the fragment. */
    var requestId: String? = null

    private var launcher: ActivityResultLauncher<Array<String>>? = null

    override fun onCreate(owner: LifecycleOwner) {
        launcher = registry.register("$key.$documentType.gallery", owner, ActivityResultContracts.OpenDocument()) { uri ->
            val id = requestId ?: return@register
            requestId = null
            onPicked(id, uri)
        }
    }

    /** Opens the picker; false when it isn't registered or no activity can pick. */
    fun launch(requestId: String): Boolean {
        val launcher = launcher ?: return false
        this.requestId = requestId
        return runCatching { launcher.launch(mimeTypes) }.isSuccess
    }

    fun isValidRequestId(requestId: String): Boolean = this.requestId == requestId
}
