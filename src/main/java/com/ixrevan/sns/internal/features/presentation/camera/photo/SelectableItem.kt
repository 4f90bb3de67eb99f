/*
 * A list entry that pairs an item identifier with an optional title and a drawable id string.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

data class SelectableItem(
    val identifier: ItemIdentifier,
    val title: CharSequence?,
    val drawableId: String
): ListItem
