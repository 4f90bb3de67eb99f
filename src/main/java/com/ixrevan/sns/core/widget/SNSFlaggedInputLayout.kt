package com.ixrevan.sns.core.widget

/**
 * Shared message text for refusing a start icon on this layout.
 */
private const val START_ICON_IS_NOT_AVAILABLE_MESSAGE =
    "Start icon is not available for SNSFlaggedInputLayout."

/**
 * Input layout that shows a country flag where the start icon would be; a start icon of its own
 * is refused.
 */
open class SNSFlaggedInputLayout @JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
) : SNSTextInputLayoutStartIconWorkaround(context, attrs) {

    val flagView: SNSImageView get() = startIconView

    override fun setStartIconDrawable(icon: android.graphics.drawable.Drawable?) {
        throw UnsupportedOperationException(START_ICON_IS_NOT_AVAILABLE_MESSAGE)
    }
}
