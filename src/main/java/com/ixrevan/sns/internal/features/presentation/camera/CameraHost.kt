package com.ixrevan.sns.internal.features.presentation.camera

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.presentation.base.DelegatedViewEvent
import com.ixrevan.sns.internal.core.presentation.android.CameraPermission
import com.ixrevan.sns.internal.core.presentation.android.PermissionController
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequestHandler
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.CameraActionEvent
import com.ixrevan.sns.internal.core.presentation.camera.CameraEvent
import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameEvent
import com.ixrevan.sns.internal.core.presentation.camera.CameraX
import com.ixrevan.sns.internal.core.presentation.camera.FrameCaptured
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.TakePictureEvent
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** How the camera's overlay is drawn (its style's flags). */
internal data class CameraOverlayConfig(val flags: Int)

/** What the camera takes: the document type; and the gallery flag that its factory reads (EXTRA_GALLERY_AVAILABLE). */
internal data class CaptureTarget(val galleryAvailable: Boolean, val docType: DocumentType)

/** The capture's options: the gallery's mime types (null: no gallery). */
internal data class CaptureOptions(val galleryMimeTypes: List<String>?)

/** A camera screen's setup: its overlay, its target, its mode flags. */
internal data class CameraSetup(val overlay: CameraOverlayConfig, val target: CaptureTarget, val mode: Int)

/**
 * The camera part of a capture screen: binds the front camera's preview into the screen's
 * sns_camera_preview_container once its view exists (asking for the camera permission first), shows the title over it, and takes the next
 * frame as the picture when asked ([CameraBinder.BoundCamera.takePicture]), reporting it as
 * [CameraActionEvent] with [TakePictureEvent].
 */
internal class CameraHost(
    private val fragment: BaseHost,
    private val titleState: () -> CameraViewState,
    private val permissions: () -> PermissionController,
    private val setup: () -> CameraSetup,
    private val onEvent: (CameraEvent) -> Unit,
    val options: CaptureOptions,
    private val onShutter: () -> Unit,
    private val onHelp: () -> Unit,
    private val onGallery: (CapturedFile) -> Unit,
) {
    val cameraBinder = CameraBinder()
    val analytics = Analytics()
    val keyHandler = KeyHandler()
    val eventDelegate = EventDelegate()

    /** The camera permission: a denial shows its dialog (the way to the settings); once granted, the camera starts. */
    private val permission = PermissionRequestHandler(fragment, setOf(CameraPermission), permissions, onAllGranted = {
        cameraBinder.cameraX?.camera?.start(fragment.viewLifecycleOwner)
    }, onDenied = {})

    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner -> if (owner != null) bind(owner) }
    }

    private fun bind(owner: LifecycleOwner) {
        val view = fragment.view ?: return
        val camera = CameraX(fragment.requireContext(), CameraX.Views(view.findViewById<PreviewView>(R.id.sns_camera_preview)), CameraSelector.DEFAULT_FRONT_CAMERA)
        cameraBinder.cameraX = cameraBinder.BoundCamera(camera)
        view.findViewById<View>(R.id.sns_take_photo)?.setOnClickListener { onShutter() }
        view.findViewById<View>(R.id.sns_helper_brief)?.setOnClickListener { onHelp() }
        owner.lifecycleScope.launch {
            launch { titleState().state.collect { view.findViewById<TextView>(R.id.sns_helper_title)?.text = it?.title } }
            camera.events.collect { if (it is CameraFrameEvent) onFrame(it) }
        }
        permission.requestPermissions()
    }

    /** A frame of the camera: while a picture is asked for, it becomes the picture. */
    suspend fun onFrame(event: CameraFrameEvent) {
        val bound = cameraBinder.cameraX
        if (bound == null || !bound.pictureRequested) return (event as? FrameCaptured)?.image?.close() ?: Unit
        bound.pictureRequested = false
        val bitmap = when (event) {
            is FrameCaptured -> event.image.use { it.toBitmap() }
            is BitmapFrameCaptured -> event.bitmap
            else -> return
        }
        val file = withContext(Dispatchers.IO) {
            File(fragment.requireContext().cacheDir, "selfie_${System.currentTimeMillis()}.jpg").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        onEvent(CameraActionEvent(TakePictureEvent(file)))
    }

    fun showProgress(show: Boolean) {
        fragment.view?.findViewById<View>(R.id.sns_take_photo)?.isEnabled = !show
    }

    inner class CameraBinder {
        val logTag = "CameraHost"
        var cameraX: BoundCamera? = null

        inner class BoundCamera(val camera: CameraX) {
            @Volatile var pictureRequested = false

            /** The next frame is the picture. */
            fun takePicture() {
                pictureRequested = true
            }
        }
    }

    inner class Analytics {
        fun payload(): Map<String, Any?> = mapOf("idDocSetType" to setup().target.docType.value)
    }

    inner class KeyHandler {
        /** The volume keys are a shutter. */
        fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean? =
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) true.also { onShutter() } else null
    }

    inner class EventDelegate {
        fun handle(event: DelegatedViewEvent) {
            AppLogger.d(cameraBinder.logTag, "unhandled camera event $event", null)
        }
    }
}

/** A capture screen's help sheet (the sns_helper bottom sheet) over the camera. */
internal class HelperBottomSheet(
    private val fragment: BaseHost,
    private val controller: () -> CameraController,
    private val closeEvent: CameraEvent,
) {
    val bottomSheetBehavior: com.google.android.material.bottomsheet.BottomSheetBehavior<View>?
        get() = fragment.view?.findViewById<View>(R.id.sns_helper)?.let { com.google.android.material.bottomsheet.BottomSheetBehavior.from(it) }
}
