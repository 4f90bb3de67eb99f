/*
 * Shows a popup menu that lets the user choose the camera or the gallery as a document source. The
 * public entry point first loads localized strings from the fragment's view model, in a coroutine
 * tied to the view lifecycle. It then builds the menu with those labels and the constructor's
 * actions. Each item is tinted from the theme, and on click it records an analytics event before
 * running its action.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.content.res.ColorStateList
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.click
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

import kotlinx.coroutines.launch

internal class DocumentSourceSelector(
    fragment: BaseFragment<*, *, *>,
    private val cameraAction: () -> Unit,
    private val galleryAction: () -> Unit,
) : BaseDelegate(fragment) {

    override val logTag: String = "AttachSourceSelector"

    fun showSourcePicker(view: View) {
        val onStrings: (LocalizedStrings) -> Unit = { strings ->
            showSourcePicker(view, strings)
        }
        // Because this runs in the view lifecycle scope, the menu is never shown if the view is
        // destroyed before the strings arrive.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            onStrings(fragment.viewModel.getStrings())
        }
    }

    private fun showSourcePicker(view: View, strings: LocalizedStrings) {
        showSourceMenu(
            view = view,
            cameraText = strings.getString("sns_prompt_documentSource_action_camera"),
            galleryText = strings.getString("sns_prompt_documentSource_action_gallery"),
            galleryAction = galleryAction,
            cameraAction = cameraAction,
        )
    }

    /**
     * Can be called directly with custom labels and actions, which skips the string lookup and the
     * constructor's actions.
     */
    fun showSourceMenu(
        view: View,
        cameraText: String?,
        galleryText: String?,
        galleryAction: () -> Unit,
        cameraAction: () -> Unit,
    ) {
        val context = fragment.requireContext()

        // The icon color falls back to the sns_contentWeak resource when the theme has none; the
        // alert tint has no fallback and may stay null.
        val iconColor = TextThemeHelper.getThemeColor(view, SNSColorElement.CONTENT_WEAK) ?: ContextCompat.getColor(context, R.color.sns_contentWeak)
        val tintColor = TextThemeHelper.getThemeColor(view, SNSColorElement.ALERT_TINT)

        // Bring the whole anchor view on screen before showing the menu
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)

        val popup = PopupMenu(context, view)
        // PopupMenu hides item icons by default; forcing them keeps the camera and gallery icons
        // visible.
        popup.setForceShowIcon(true)
        popup.menu.let { menu ->
            val cameraMenuText =
                if (cameraText == null || tintColor == null) {
                    cameraText
                } else {
                    SpannableString(cameraText).apply {
                        setSpan(ForegroundColorSpan(tintColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            menu.add(cameraMenuText).apply {
                val cameraIcon = SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.ICON_CAMERA.imageName)
                // The resolved icon may be null; when present, it is tinted with the icon color
                // before being set.
                cameraIcon?.apply { setTintList(ColorStateList.valueOf(iconColor)) }
                icon = cameraIcon
                setOnMenuItemClickListener { onCameraItemClick(cameraAction, it) }
            }
        }
        popup.menu.let { menu ->
            val galleryMenuText =
                if (galleryText == null || tintColor == null) {
                    galleryText
                } else {
                    SpannableString(galleryText).apply {
                        setSpan(ForegroundColorSpan(tintColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            // Mirrors the camera item, using the gallery icon and the gallery click handler.
            menu.add(galleryMenuText).apply {
                icon = SNSCore.iconHandler.onResolveIcon(
                    context,
                    SNSIconHandler.SNSCommonIcons.GALLERY_SMALL.imageName
                )?.apply { setTintList(ColorStateList.valueOf(iconColor)) }
                setOnMenuItemClickListener { onGalleryItemClick(galleryAction, it) }
            }
        }

        popup.show()
    }

    /**
     * Logs the camera choice to analytics before running the action, and returns true to mark the
     * click as handled.
     */
    private fun onCameraItemClick(action: () -> Unit, item: MenuItem): Boolean {
        fragment.analyticsDelegate.click(Control.DocumentSourceCamera)
        action.invoke()
        return true
    }

    /**
     * Same as the camera handler, but logs the gallery control.
     */
    private fun onGalleryItemClick(action: () -> Unit, item: MenuItem): Boolean {
        fragment.analyticsDelegate.click(Control.DocumentSourceGallery)
        action.invoke()
        return true
    }
}
