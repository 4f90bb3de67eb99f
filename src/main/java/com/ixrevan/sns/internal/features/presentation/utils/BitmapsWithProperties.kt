/*
 * Pairs a map of photo bitmaps with a map of their properties.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal data class BitmapsWithProperties(
    val photoBitmaps: Map<*, *>,
    val properties: Map<*, *>,
)
