/*
 * Gathers one-line static wrappers that each build, cast, fetch or assign a single Android
 * platform value: notification channels, camera output settings, an inspection exception,
 * back-press callbacks and dispatchers, configuration color mode and window cutout mode. The
 * methods share no state and need no call order, and most are overloads of m, so the argument
 * types pick which one runs.
 */
package androidx.activity

import android.app.NotificationChannel
import android.content.res.Configuration
import android.hardware.camera2.params.MultiResolutionStreamInfo
import android.hardware.camera2.params.OutputConfiguration
import android.util.Size
import android.view.WindowManager
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    public fun m(id: String?, name: CharSequence?, importance: Int): NotificationChannel = NotificationChannel(id, name, importance)

    @JvmStatic
    public fun m(width: Int, height: Int, physicalCameraId: String?): MultiResolutionStreamInfo = MultiResolutionStreamInfo(width, height, physicalCameraId)

    @JvmStatic
    public fun <T> m(size: Size?, klass: Class<T>?): OutputConfiguration = OutputConfiguration(size, klass)

    @JvmStatic
    public fun m(): InspectionCompanion.UninitializedPropertyMapException = InspectionCompanion.UninitializedPropertyMapException()

    /**
     * A null value comes back as null, while a non-null value that is not an OnBackInvokedCallback
     * throws ClassCastException.
     */
    @JvmStatic
    public fun m(value: Any?): OnBackInvokedCallback? = value as OnBackInvokedCallback?

    @JvmStatic
    public fun m(dialog: ComponentDialog): OnBackInvokedDispatcher = dialog.getOnBackInvokedDispatcher()

    @JvmStatic
    public fun m_3() {
    }

    @JvmStatic
    public fun m(configuration: Configuration, colorMode: Int) {
        // The value is stored as given, with no check that it is a known color-mode flag
        // combination.
        configuration.colorMode = colorMode
    }

    @JvmStatic
    public fun m(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }
}
