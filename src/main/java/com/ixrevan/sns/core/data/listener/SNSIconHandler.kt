package com.ixrevan.sns.core.data.listener

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Gives the drawable for an icon name; null when there is none.
 */
fun interface SNSIconHandler {

    fun onResolveIcon(context: Context, key: String): Drawable?

    enum class SNSCommonIcons(val imageName: String) {
        ADD("add"), ATTACHMENT("attachment"), BIN("bin"), CLOSE("close"), DISCLOSURE("disclosure"),
        FAILURE_FILLED("failure_filled"), GALLERY_SMALL("gallery_small"), ICON_CAMERA("camera"),
        INSTANT_ACTION("instant_action"), LOCK("lock"), MORE("more"), ROTATE_CCW("rotate_ccw"),
        SEARCH("search"), SUCCESS_FILLED("success_filled"), WARNING("warning"), WARNING_OUTLINE("warning_outline"),
    }

    enum class SNSResultIcons(val imageName: String) { SUCCESS("result_success"), FAILURE("result_failure") }

    enum class SNSEidIcons(val imageName: String) { DONE("eid_done"), CAN("eid_can") }

    enum class SNSRestrictionsIcons(val imageName: String) { DEFAULT("restrictions_default"), VPN("restrictions_vpn") }

    /**
     * The SDK's own icons: the drawable resource sns_ic_<name>.
     */
    object Default : SNSIconHandler {
        override fun onResolveIcon(context: Context, key: String): Drawable? {
            val id = context.resources.getIdentifier("sns_ic_$key", "drawable", context.packageName)
            return if (id == 0) null else ContextCompat.getDrawable(context, id)
        }
    }
}
