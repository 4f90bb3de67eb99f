/*
 * Auto/manual mode toggle: selected mode, both labels and visibility, all nullable.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

data class AutoManualSwitch(
    val auto: Boolean?,
    val autoText: CharSequence?,
    val manualText: CharSequence?,
    val visible: Boolean?,
)
