/*
 * Switches the host's window to edge-to-edge with hidden system bars while the view exists, if the
 * CAMERA_FULL_SCREEN argument is true; that argument defaults to the cameraFullScreen feature
 * flag. On entry the decor view is tagged with this delegate's toString(). On view destruction the
 * window is restored only if that tag still matches.
 */
package com.ixrevan.sns.internal.core.presentation.common

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.features.presentation.camera.CameraDelegate
import com.ixrevan.sns.internal.features.presentation.camera.PermanentlyDeniedPermission

internal class TransparentStatusBar : BaseDelegate {

    constructor(fragment: PermanentlyDeniedPermission) : super(fragment, null)
    constructor(parent: CameraDelegate) : super(parent.fragment, parent)

    private val tag = "TransparentStatusBar"

    private val fullScreenFlag = BooleanArgument("CAMERA_FULL_SCREEN", FeatureFlags.cameraFullScreen.isEnabled())

    override fun getLogTag(): String = tag

    override fun onCreateViewHook() {
        if (fullScreenFlag.readBoolean(this)) {
            val window = fragment.requireActivity().window

            WindowCompat.setDecorFitsSystemWindows(window, false)

            val windowInsetsController = WindowInsetsControllerCompat(window, fragment.requireView())
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            // Hidden bars come back briefly on a swipe and then hide again.
            windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            // Marks this delegate as the owner of the full screen mode.
            window.decorView.setTag(R.id.sns_fullscreen_owner, toString())
        }
    }

    override fun onDestroyViewHook() {
        if (fullScreenFlag.readBoolean(this)) {
            val window = fragment.requireActivity().window

            // If another delegate has taken ownership since, it still needs full screen, so its
            // state is left untouched instead of showing the bars under it.
            if (window.decorView.getTag(R.id.sns_fullscreen_owner) != toString()) {
                return
            }

            // Ownership is cleared before restoring, so a second destroy by the same instance
            // finds no match and does nothing.
            window.decorView.setTag(R.id.sns_fullscreen_owner, null)

            WindowCompat.setDecorFitsSystemWindows(window, true)

            val windowInsetsController = WindowInsetsControllerCompat(window, fragment.requireView())
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }

}
