/*
 * Builds Material alert dialogs and recolors them from the SDK customization theme when that theme
 * is a CustomTheme. Each color is looked up by an element key and resolved to its dark or light
 * variant from the dialog's current configuration. create() tints the builder background first,
 * then attaches a show listener that colors the buttons, title and message. showWithTheme gives
 * the same coloring to dialogs not built here. setStyledItems colors list rows through Adapter.
 * With no theme or no entry for an element, the Material defaults stay.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme

/**
 * Use this instead of [MaterialAlertDialogBuilder] for SDK dialogs to support SDK customization
 */
class SNSAlertDialogBuilder(context: Context) : MaterialAlertDialogBuilder(context) {

    companion object {

        /**
         * The lookup is wrapped so any failure yields null, and the message color is then simply
         * not applied.
         */
        private fun getMessageTextView(dialog: AlertDialog): TextView? {
            return runCatching {
                dialog.findViewById<TextView>(android.R.id.message)
            }.getOrNull()
        }

        private fun getTitleTextView(dialog: AlertDialog): TextView? {
            return runCatching {
                dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
            }.getOrNull()
        }

        private fun setDialogColors(dialog: AlertDialog) {
            // Only a CustomTheme carries the color map, so any other theme, or none, leaves the
            // dialog unchanged.
            val theme = SNSCore.customization?.theme as? CustomTheme ?: return
            val isDarkTheme = dialog.context.resources.configuration.isDarkMode()
            // ALERT_TINT goes to all three buttons. A button the dialog lacks returns null and is
            // skipped.
            val tintColor = theme.colors?.get(SNSColorElement.ALERT_TINT.value)
                ?.let { themeColor -> if (isDarkTheme) themeColor.dark else themeColor.light }
            tintColor?.let { color ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setTextColor(color)
            }
            // CONTENT_STRONG colors both title and message, and the same key colors rows in
            // setStyledItems.
            val textColor = theme.colors?.get(SNSColorElement.CONTENT_STRONG.value)
                ?.let { themeColor -> if (isDarkTheme) themeColor.dark else themeColor.light }
            textColor?.let { color ->
                getTitleTextView(dialog)?.setTextColor(color)
                getMessageTextView(dialog)?.setTextColor(color)
            }
        }

        /**
         * show() comes first because the dialog's buttons and text views are set up when it is
         * shown, so coloring afterwards reaches them.
         */
        fun showWithTheme(dialog: AlertDialog) {
            dialog.show()
            setDialogColors(dialog)
        }

        /**
         * Both functions compile to a static method taking an AlertDialog, so this one needs its
         * own JVM name to avoid a signature clash.
         */
        @JvmName("showWithThemeExtension")
        fun AlertDialog.showWithTheme() {
            showWithTheme(this)
        }

    }

    override fun create(): AlertDialog {
        val theme = SNSCore.customization?.theme as? CustomTheme
        theme?.let {
            // Change the background
            val isDarkTheme = context.resources.configuration.isDarkMode()
            val color = theme.colors?.get(SNSColorElement.BACKGROUND_COMMON.value)
                ?.let { themeColor -> if (isDarkTheme) themeColor.dark else themeColor.light }
            // SRC_ATOP keeps the background's shape and alpha while replacing its color. The tint
            // is set before super.create() so the built dialog gets it.
            color?.let { tint ->
                background?.setTintMode(PorterDuff.Mode.SRC_ATOP)
                background?.setTint(tint)
            }
        }

        return super.create().apply {
            // The colors are reapplied every time the dialog is shown, since the views only exist
            // from then on.
            setOnShowListener {
                setDialogColors(this)
            }
        }
    }

    @Deprecated(
        message = "Use setStyledItems to use list items color customization",
        replaceWith = ReplaceWith("this.setStyledItems(items, listener)")
    )
    /**
     * Kept for compatibility; items set this way get no theme color.
     */
    override fun setItems(items: Array<out CharSequence>?, listener: DialogInterface.OnClickListener?): MaterialAlertDialogBuilder {
        return super.setItems(items, listener)
    }

    /**
     * Renders each row with the platform simple list item layout, applying textColor when it is
     * not null.
     */
    class Adapter(
        context: Context,
        private val items: List<CharSequence>,
        @ColorInt private val textColor: Int?
    ) : ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items) {

        private val inflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused, and its text and color are set again, so stale content
            // from another position is overwritten.
            val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
            val textView = view.findViewById<TextView>(android.R.id.text1)
            textView.text = items[position]
            textColor?.let {
                textView.setTextColor(it)
            }
            return view
        }
    }

    /**
     * col is null when there is no CustomTheme or no CONTENT_STRONG entry, and rows then keep the
     * layout's default color.
     */
    fun setStyledItems(items: List<CharSequence>, listener: DialogInterface.OnClickListener?): MaterialAlertDialogBuilder {
        val theme = SNSCore.customization?.theme as? CustomTheme
        val col = theme?.let {
            val isDarkTheme = context.resources.configuration.isDarkMode()
            it.colors?.get(SNSColorElement.CONTENT_STRONG.value)
                ?.let { themeColor -> if (isDarkTheme) themeColor.dark else themeColor.light }
        }
        return setAdapter(
            Adapter(context, items, col),
            listener
        )
    }
}
