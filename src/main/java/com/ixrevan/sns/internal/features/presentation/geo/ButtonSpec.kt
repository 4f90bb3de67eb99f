/*
 * Describes one button as its label text and an optional ButtonIntent.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class ButtonSpec(
    val text: String,
    val intent: ButtonIntent?
) {
    /**
     * Computed once at construction, so it reads true exactly when intent is non-null.
     */
    val hasIntent = intent != null
}
