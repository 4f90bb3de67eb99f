package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible

/**
 * A bottom sheet inside a screen: it covers the screen with a dim layer and shows its content
 * (from [inflate]) at the bottom. A tap on the dim layer hides it unless that is turned off.
 */
open class SNSCommonBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val sheet = SNSBottomSheetView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        it.isClickable = true
    }
    private var stateCallback: ((Boolean) -> Unit)? = null
    private var dismissOnTouchOutside = true

    val isHidden: Boolean get() = !isVisible

    init {
        isVisible = false
        setBackgroundColor(DIM)
        setOnClickListener { if (dismissOnTouchOutside) hide() }
    }

    /**
     * Puts the layout in the sheet, in place of what it held.
     */
    fun inflate(@LayoutRes layout: Int): View {
        sheet.removeAllViews()
        return LayoutInflater.from(context).inflate(layout, sheet, false).also(sheet::addView)
    }

    fun setStateCallback(callback: ((Boolean) -> Unit)?) {
        stateCallback = callback
    }

    fun setDismissOnTouchOutside(dismiss: Boolean) {
        dismissOnTouchOutside = dismiss
    }

    fun show() {
        if (!isHidden) return
        isVisible = true
        stateCallback?.invoke(true)
    }

    fun hide() {
        if (isHidden) return
        isVisible = false
        stateCallback?.invoke(false)
    }

    private companion object {
        const val DIM = 0x66000000
    }
}
