/*
 * Lets a screen pick a file through the system document picker and turns the result into a
 * CapturedFile. The launcher is registered with each new view and unregistered when that view is
 * destroyed. launchPicker stores the pending GalleryRequest in the fragment arguments, and
 * onUriPicked reads and removes it, resolves the Uri to a file path off the main thread, and
 * passes the file to onPicked.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.NavigationAction
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.getParcelable
import com.ixrevan.sns.internal.core.common.getPathFromUri
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.domain.documents.GalleryRequest
import com.ixrevan.sns.internal.features.presentation.camera.PermanentlyDeniedPermission
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GalleryPicker : BaseDelegate {

    constructor(fragment: PermanentlyDeniedPermission, onPicked: (CapturedFile) -> Unit) : super(fragment, null) {
        this.onPicked = onPicked
    }

    constructor(parent: BaseDelegate, onPicked: (CapturedFile) -> Unit) : super(parent.fragment, parent) {
        this.onPicked = onPicked
    }

    private val tag = "GalleryPicker"

    internal val onPicked: (CapturedFile) -> Unit

    private var galleryLauncher: ActivityResultLauncher<Array<String>>? = null

    private val pendingRequestArg = ParcelableArgument("PENDING_GALLERY_REQUEST", GalleryRequest::class.java)

    override fun getLogTag(): String = tag

    override fun onCreateViewHook() {
        // The launcher is registered under a key unique to the host, so several hosts in one
        // activity do not receive each other's results.
        galleryLauncher = fragment.requireActivity()
            .activityResultRegistry
            .register(
                withUniqueId("GALLERY_PICKER"),
                fragment.viewLifecycleOwner,
                ActivityResultContracts.OpenDocument(),
                ::onUriPicked
            )
    }

    override fun onDestroyViewHook() {
        galleryLauncher?.unregister()
        galleryLauncher = null
    }

    fun launchPicker(request: GalleryRequest) {
        // The request is kept in the fragment arguments, not in a field, so it is still there if
        // the result arrives after the fragment has been recreated.
        fragment.arguments?.putParcelable(withUniqueId(pendingRequestArg.key), request)

        // An empty mime type list also counts as all images and selects the image picker screen.
        val type = if (request.mimeTypes.all { it.contains("image") }) {
            Screen.SystemImagePicker
        } else {
            Screen.SystemDocumentPicker
        }

        // The analytics event is sent only when the launcher exists, which is between view
        // creation and view destruction.
        galleryLauncher?.launch(request.mimeTypes)
            ?.also {
                AnalyticsEventBuilder()
                    .setScreen(type, request.docDef.docType, null)
                    .addAction(NavigationAction.Opened)
                    .send(false)
            }
    }

    private fun onUriPicked(uri: Uri?) {
        val request = fragment.arguments?.getParcelable(withUniqueId(pendingRequestArg.key), pendingRequestArg.type, fragment.requireContext())
        // Without a stored request the result is ignored. The key is removed before the result is
        // handled, and a null uri, as when the picker is cancelled, only clears it.
        if (request != null) {
            fragment.arguments?.remove(withUniqueId(pendingRequestArg.key))

            if (uri != null) {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    resolveFile(fragment.requireContext(), uri, request.docDef.idDocSetType)?.let {
                        onPicked(it)
                    }
                }
            }
        }
    }

    suspend fun resolveFile(context: Context, uri: Uri, tag: String): CapturedFile? {
        val filePath = when {
            // A file: Uri already carries its path. Other schemes, such as content:, need a
            // lookup, which runs on the IO dispatcher.
            uri.scheme?.startsWith("file") == true -> uri.encodedPath
            else -> {
                withContext(Dispatchers.IO) {
                    getPathFromUri(context, uri)
                }
            }
        }
        return filePath?.takeIf { it.isNotEmpty() }?.let { File(it.replace("file://", "")) }?.let {
            CapturedFile(it, it, tag)
        }
    }
}
