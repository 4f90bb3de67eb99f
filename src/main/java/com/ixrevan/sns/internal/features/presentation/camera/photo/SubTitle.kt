/*
 * A list entry holding non-null heading text, placed above a group of items.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

data class SubTitle(val text: CharSequence): ListItem
