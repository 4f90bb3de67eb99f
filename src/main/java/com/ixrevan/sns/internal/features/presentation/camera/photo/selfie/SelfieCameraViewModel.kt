/*
 * Turns selfie-camera intents into a finished CapturedFile. A take-picture click fires a
 * TakePicture event, and the captured file then comes back as a TakePictureEvent; a gallery pick
 * arrives as a GalleryResult. Both paths finish with the side read from the controller's
 * saved-state handle under CameraController.KEY_SIDE, which is null when the key is missing. The
 * view state is one fixed SelfieCameraState, built when buildViewStateFlow runs, which also logs
 * the side and records the document type for global analytics.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.SavedStateHandle

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.analytics.GlobalStateAnalytics
import com.ixrevan.sns.internal.core.analytics.GlobalStatePayload
import com.ixrevan.sns.internal.core.presentation.android.PermissionController
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.presentation.camera.CameraController
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class SelfieCameraViewModel(
    handle: SavedStateHandle,
    val docType: DocumentType,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository,
    stepName: String?,
    val captureEnabled: Boolean
) : BaseViewModel<SelfieCameraState>(
    commonDataSource = commonDataSource,
    dynamicRepository = dynamicRepository,
    config = ViewModelConfig(3)
) {

    /**
     * Gives the base class the string value of the document type this camera was built for.
     */
    override val documentType: String get() = docType.value

    /**
     * Owns the saved-state handle that every side lookup in this class reads from; it gets the
     * "Selfie" label, doc type and step name, with null as its sixth argument.
     */
    @JvmField val controller = CameraController(
        this,
        handle,
        "Selfie",
        dynamicRepository,
        docType,
        null,
        stepName
    )

    val eventHandler = SelfieCaptureStateHolder(this)
    val stateHolder = PermissionController(handle)

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        AppLogger.i(
            LogTags.tag(this),
            "Camera is started. Side - ${controller.handle.get<IdentitySide>(CameraController.KEY_SIDE)}"
        )
        GlobalStateAnalytics.globalState.put(GlobalStatePayload.IdDocType, docType.value)
        // Emits exactly one state and completes, so this flow carries no later state changes.
        return flowOf(SelfieCameraState())
    }

    override fun intent(viewIntent: ViewIntent) {
        // Intents not matched below are ignored; CameraActionIntent is unwrapped and its inner
        // action is sent through this same method again.
        when (val intent = viewIntent) {
            is TakePictureClicked -> {
                AppLogger.d("DocCapture", "On take picture is clicked", null)
                // Fires an event instead of capturing here; the captured file arrives later as a
                // separate TakePictureEvent.
                fireEvent(TakePicture())
            }
            is TakePictureEvent -> {
                AppLogger.i(LogTags.tag(this), "Picture is taken")
                showProgress(true)
                // The same file fills both file and original, and the side is read from the handle
                // at finish time.
                finish(
                    result = CapturedFile(
                        file = intent.file,
                        original = intent.file,
                        side = controller.handle.get<IdentitySide>(CameraController.KEY_SIDE)
                    )
                )
            }
            is GalleryResult -> {
                // The picked file keeps all its fields except side, which is replaced by the
                // handle's current side; unlike the camera path, no progress is shown first.
                finish(result = intent.result.copy(
                    side = controller.handle.get<IdentitySide>(CameraController.KEY_SIDE)
                ))
            }
            is CameraActionIntent -> intent(intent.action)
            else -> {}
        }
    }
}
