/*
 * Wraps a Twilio camera capturer that is picked at runtime: Camera2 when the device supports it,
 * otherwise Camera1. openCamera must succeed first; it fills paired source-to-id and id-to-source
 * maps for the front and back cameras, then creates one capturer and stores it as activeCapturer.
 * The VideoCapturer methods forward to activeCapturer. currentSource and switchCamera read the
 * same maps, chosen by which capturer field is non-null. Camera2 ids come from findCameraId, which
 * filters by output format, monochrome arrangement and facing, then prefers certain autofocus
 * modes.
 */
package com.ixrevan.sns.internal.features.presentation.videoident.twilio

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import com.ixrevan.sns.internal.features.presentation.videoident.VideoIdentLogger
import com.twilio.video.Camera2Capturer
import com.twilio.video.CameraCapturer
import com.twilio.video.VideoCapturer
import tvi.webrtc.Camera1Enumerator
import tvi.webrtc.Camera2Enumerator
import tvi.webrtc.CapturerObserver
import tvi.webrtc.SurfaceTextureHelper

// SENSOR_INFO_COLOR_FILTER_ARRANGEMENT values of monochrome sensors
private const val CAMERA_FORMAT_COLOR_MODE_RAW_MONOCHROME = 5

private const val CAMERA_FORMAT_COLOR_MODE_RAW_MONOCHROME_WITH_IR = 6

/**
 * Enumerates the cameras and picks the main one for each facing:
 * monochrome sensors are skipped and cameras with autofocus are preferred.
 */

class AdaptiveVideoCapturer : VideoCapturer {

    /**
     * After a successful openCamera, only one of cameraCapturer and camera2Capturer is non-null,
     * and it is the same object as activeCapturer.
     */
    var cameraCapturer: CameraCapturer? = null
    var camera2Capturer: Camera2Capturer? = null
    var activeCapturer: VideoCapturer? = null
    /**
     * Assigned only on the Camera2 path, so reading it after a Camera1 open throws.
     */
    lateinit var cameraManager: CameraManager

    /**
     * Each pair of maps is kept as inverses, so a camera id from a capturer can be turned back
     * into a source.
     */
    private val camera1SourceIds = hashMapOf<CameraCapturerCompat.Source, String>()
    private val camera1IdSources = hashMapOf<String, CameraCapturerCompat.Source>()
    private val camera2SourceIds = hashMapOf<CameraCapturerCompat.Source, String>()
    private val camera2IdSources = hashMapOf<String, CameraCapturerCompat.Source>()

    private val listener = CameraEventsListener()

    // Creates the capturer for the requested source, or for any found camera;
    // returns false when no camera is available.
    fun openCamera(context: Context, initialSource: CameraCapturerCompat.Source): Boolean {
        // Decides the path once per call; the other path's maps stay empty.
        val isCamera2Supported = Camera2Capturer.isSupported(context)

        VideoIdentLogger.log("Camera2 is supported: $isCamera2Supported")

        if (isCamera2Supported) {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            this.cameraManager = cameraManager

            val enumerator = Camera2Enumerator(context)
            val deviceNames =
                enumerator.deviceNames.toList()

            val frontCameraId =
                findCameraId(
                    this,
                    cameraManager,
                    deviceNames,
                    FrontFacingPredicate(enumerator)
                )
            val backCameraId =
                findCameraId(this, cameraManager, deviceNames, BackFacingPredicate(enumerator))

            // Writing both maps in one step keeps currentSource able to map the Camera2 capturer's
            // id back to FRONT_CAMERA.
            if (frontCameraId != null)
                camera2SourceIds[CameraCapturerCompat.Source.FRONT_CAMERA] =
                    frontCameraId.also {
                        camera2IdSources[it] = CameraCapturerCompat.Source.FRONT_CAMERA
                    }
            else
                VideoIdentLogger.log("Camera2: Front camera was not found")

            if (backCameraId != null)
                camera2SourceIds[CameraCapturerCompat.Source.BACK_CAMERA] =
                    backCameraId.also {
                        camera2IdSources[it] = CameraCapturerCompat.Source.BACK_CAMERA
                    }
            else
                VideoIdentLogger.log("Camera2: Back camera was not found")

            // Tries the requested source first, then any mapped camera. If neither is mapped it
            // returns false before any capturer field changes.
            val deviceId =
                camera2SourceIds[initialSource] ?: (if (camera2SourceIds.isEmpty()) null else camera2SourceIds.values.first())
                ?: run {
                    return false
                }

            Camera2Capturer(context, deviceId).also {
                camera2Capturer = it
                activeCapturer = it
            }
            // Clearing the Camera1 field makes currentSource and switchCamera use the Camera2
            // maps.
            cameraCapturer = null
        } else { // Fallback to Camera1
            val enumerator = Camera1Enumerator()
            val deviceNames = enumerator.deviceNames

            // When several devices share a facing, the last one enumerated overwrites the earlier
            // ones. This differs from Camera2, where findCameraId picks one.
            for (deviceName in deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    camera1SourceIds[CameraCapturerCompat.Source.FRONT_CAMERA] = deviceName
                    camera1IdSources[deviceName] = CameraCapturerCompat.Source.FRONT_CAMERA
                }
                if (enumerator.isBackFacing(deviceName)) {
                    camera1SourceIds[CameraCapturerCompat.Source.BACK_CAMERA] = deviceName
                    camera1IdSources[deviceName] = CameraCapturerCompat.Source.BACK_CAMERA
                }
            }

            var deviceId = camera1SourceIds[initialSource] ?: if (camera1SourceIds.isEmpty()) null else camera1SourceIds.values.first()
            if (deviceId != null) {
                // Only the Camera1 capturer gets the events listener.
                cameraCapturer = CameraCapturer(context, deviceId, listener).apply {
                    activeCapturer = this
                }
                camera2Capturer = null
            } else
                return false
        }
        return true
    }

    /**
     * Returns null when nothing is open or when the capturer's id is not in the maps.
     */
    fun currentSource(): CameraCapturerCompat.Source? = when {
        cameraCapturer != null -> camera1IdSources[cameraCapturer!!.cameraId]
        camera2Capturer != null -> camera2IdSources[camera2Capturer!!.cameraId]
        else -> null
    }

    fun switchCamera(): CameraCapturerCompat.Source? {
        val current = this.currentSource()

        val idSources: HashMap<String, CameraCapturerCompat.Source>
        val sourceIds: HashMap<CameraCapturerCompat.Source, String>

        // Uses the same non-null test as currentSource, so the maps match the open API.
        if (cameraCapturer != null) {
            idSources = camera1IdSources
            sourceIds = camera1SourceIds
        } else {
            idSources = camera2IdSources
            sourceIds = camera2SourceIds
        }

        // Switch between the front/back cameras. If the current is front, use back, otherwise use front camera
        val nextSource = when (current) {
            CameraCapturerCompat.Source.FRONT_CAMERA -> sourceIds[CameraCapturerCompat.Source.BACK_CAMERA]
            else -> sourceIds[CameraCapturerCompat.Source.FRONT_CAMERA]
        }

        // If the target facing was never found, no switch happens and null is returned.
        nextSource?.apply {
            cameraCapturer?.switchCamera(this) ?: camera2Capturer?.switchCamera(this)
        }

        // Maps the new id back, so the example returns BACK_CAMERA.
        return nextSource?.let { idSources[it] }
    }

    override fun dispose() {
        // Every override asserts activeCapturer, so each one requires a prior successful
        // openCamera and otherwise throws NullPointerException.
        activeCapturer!!.dispose()
    }

    override fun initialize(
        tvih: SurfaceTextureHelper,
        context: Context,
        capturerObserver: CapturerObserver
    ) {
        activeCapturer!!.initialize(tvih, context, capturerObserver)
    }

    override fun isScreencast() = activeCapturer!!.isScreencast

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        activeCapturer!!.startCapture(width, height, framerate)
    }

    override fun stopCapture() {
        activeCapturer!!.stopCapture()
    }

    // region Camera2 helpers

    private companion object {
        /**
         * Returns the chosen camera id for the predicate's facing, or null when no device passes
         * the filters.
         */
        fun findCameraId(
            capturer: AdaptiveVideoCapturer,
            cameraManager: CameraManager,
            deviceNames: List<String>,
            predicate: (String) -> Boolean,
        ) =
            deviceNames.filter {
                val cameraCharacteristics =
                    try {
                        // A device whose characteristics cannot be read is dropped instead of
                        // aborting the whole enumeration.
                        capturer.cameraManager.getCameraCharacteristics(it)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        return@filter false
                    }
                val map =
                    cameraCharacteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                    )
                // Requires ImageFormat.PRIVATE output, since a missing stream configuration map
                // counts as unsupported.
                val supportsSurfaceTexture =
                    map?.isOutputSupportedFor(ImageFormat.PRIVATE) == true

                val colorFilterArrangement =
                    cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT)
                // The arrangement is only compared on API 29 and above. Below that, no camera is
                // excluded as monochrome.
                val isModernMonochromeCharSensor =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            colorFilterArrangement != null && (
                            colorFilterArrangement == CAMERA_FORMAT_COLOR_MODE_RAW_MONOCHROME ||
                                    colorFilterArrangement == CAMERA_FORMAT_COLOR_MODE_RAW_MONOCHROME_WITH_IR)

                supportsSurfaceTexture && !isModernMonochromeCharSensor
            }
                .filter { predicate(it) }
                .run { firstOrNull { deviceId ->
                    val focusCharacteristics =
                        cameraManager.getCameraCharacteristics(deviceId)
                    // A camera that reports no autofocus mode list is never preferred, but it can
                    // still be returned by the fallback.
                    val afModes =
                        focusCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                            ?: return@firstOrNull false
                    // Prefers the first camera whose mode list lacks CONTROL_AF_MODE_OFF. For
                    // candidates "0" with [OFF] and "2" with [AUTO], it picks "2". If none
                    // qualifies, it falls back to the first candidate.
                    afModes.none {
                        it == CameraCharacteristics.CONTROL_AF_MODE_OFF
                    }
                } ?: firstOrNull() }

    }

    // endregion
}
