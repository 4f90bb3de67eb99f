package com.ixrevan.sns.core.theme

/**
 * The theme key of an element: its name in lower camel case (PRIMARY_BUTTON_BACKGROUND is
 * "primaryButtonBackground").
 */
internal fun themeKey(name: String): String =
    name.lowercase().split('_').mapIndexed { i, s -> if (i == 0) s else s.replaceFirstChar(Char::uppercaseChar) }.joinToString("")

/**
 * The colours that a customization theme can set.
 */
enum class SNSColorElement {
    ALERT_TINT, BACKGROUND_COMMON, BACKGROUND_INFO, BACKGROUND_NEUTRAL, BOTTOM_SHEET_BACKGROUND,
    CAMERA_BACKGROUND, CAMERA_BACKGROUND_OVERLAY, CAMERA_CONTENT, CONTENT_CRITICAL, CONTENT_INFO,
    CONTENT_LINK, CONTENT_NEUTRAL, CONTENT_STRONG, CONTENT_SUCCESS, CONTENT_WARNING, CONTENT_WEAK,
    FIELD_CONTENT, FIELD_PLACEHOLDER, FIELD_TINT, LINK_BUTTON_CONTENT, LIST_SELECTED_ITEM_BACKGROUND,
    LIST_SEPARATOR, PRIMARY_BUTTON_BACKGROUND, PRIMARY_BUTTON_BACKGROUND_DISABLED,
    PRIMARY_BUTTON_BACKGROUND_HIGHLIGHTED, PRIMARY_BUTTON_CONTENT, PRIMARY_BUTTON_CONTENT_DISABLED,
    PRIMARY_BUTTON_CONTENT_HIGHLIGHTED, PROGRESS_BAR_TINT, SECONDARY_BUTTON_BACKGROUND,
    SECONDARY_BUTTON_BACKGROUND_DISABLED, SECONDARY_BUTTON_BACKGROUND_HIGHLIGHTED,
    SECONDARY_BUTTON_CONTENT, SECONDARY_BUTTON_CONTENT_DISABLED, SECONDARY_BUTTON_CONTENT_HIGHLIGHTED;

    val value: String = themeKey(name)
}

/**
 * The sizes and alignments that a customization theme can set.
 */
enum class SNSMetricElement {
    BOTTOM_SHEET_CORNER_RADIUS, BUTTON_BORDER_WIDTH, BUTTON_CORNER_RADIUS, BUTTON_HEIGHT,
    CARD_CORNER_RADIUS, DOCUMENT_FRAME_CORNER_RADIUS, DOCUMENT_TYPE_CARD_STYLE, LIST_SEPARATOR_HEIGHT,
    LIST_SEPARATOR_MARGIN_LEFT, LIST_SEPARATOR_MARGIN_RIGHT, SCREEN_HEADER_ALIGNMENT,
    SCREEN_HORIZONTAL_MARGIN, SECTION_HEADER_ALIGNMENT;

    val value: String = themeKey(name)
}

/**
 * The text styles that a customization theme can set.
 */
enum class SNSTypographyElement {
    SUBTITLE1, SUBTITLE2;

    val value: String = themeKey(name)
}

/**
 * Values of the text metrics.
 */
object SNSThemeMetric {
    enum class TextAlignment(val value: String) { LEFT("left"), RIGHT("right"), CENTER("center") }
}
