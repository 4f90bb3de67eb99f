/*
 * Carries the title, status, optional texts, optional progress and string properties of a live
 * update. The constructor copies properties into a new LinkedHashMap, so later changes to the
 * caller's map do not reach this object and insertion order is kept. copy and immutableCopy both
 * go through that constructor, so each result gets its own snapshot.
 */
package com.torradex.flutter_live_updates.protocol

import java.util.Collections

class LiveUpdateContent(
    val title: String,
    val status: String,
    val subtitle: String? = null,
    val progress: Double? = null,
    val leadingText: String? = null,
    val trailingText: String? = null,
    val accessibilityText: String? = null,
    properties: Map<String, String> = emptyMap(),
) {
    // Read-only snapshot of the caller's map.
    val properties: Map<String, String> = Collections.unmodifiableMap(LinkedHashMap(properties))

    fun copy(
        title: String = this.title,
        status: String = this.status,
        subtitle: String? = this.subtitle,
        progress: Double? = this.progress,
        leadingText: String? = this.leadingText,
        trailingText: String? = this.trailingText,
        accessibilityText: String? = this.accessibilityText,
        properties: Map<String, String> = this.properties,
    ): LiveUpdateContent = LiveUpdateContent(
        title,
        status,
        subtitle,
        progress,
        leadingText,
        trailingText,
        accessibilityText,
        properties,
    )

    /**
     * With no overrides, copy still passes properties through the constructor, which copies them
     * into a new read-only map.
     */
    fun immutableCopy(): LiveUpdateContent = copy()

    /**
     * Map equality ignores key order, so contents whose properties hold the same pairs in
     * different orders are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is LiveUpdateContent &&
            title == other.title &&
            status == other.status &&
            subtitle == other.subtitle &&
            progress == other.progress &&
            leadingText == other.leadingText &&
            trailingText == other.trailingText &&
            accessibilityText == other.accessibilityText &&
            properties == other.properties

    /**
     * Map hashCode also ignores order, so it agrees with equals on properties.
     */
    override fun hashCode(): Int = arrayOf<Any?>(
        title,
        status,
        subtitle,
        progress,
        leadingText,
        trailingText,
        accessibilityText,
        properties,
    ).contentHashCode()
}
