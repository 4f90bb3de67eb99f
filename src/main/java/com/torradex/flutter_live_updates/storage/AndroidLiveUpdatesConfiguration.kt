/*
 * Holds Android notification channel settings and storage limits with defaults; validate checks
 * each field and throws IllegalArgumentException on the first violation.
 */
package com.torradex.flutter_live_updates.storage

data class AndroidLiveUpdatesConfiguration(
    val channelId: String = "flutter_live_updates",
    val channelName: String = "Live updates",
    val channelDescription: String = "Ongoing status updates",
    val importance: AndroidNotificationImportance = AndroidNotificationImportance.DEFAULT,
    val lockScreenVisibility: LockScreenVisibility = LockScreenVisibility.PRIVATE,
    val enableSound: Boolean = false,
    val showBadge: Boolean = false,
    val smallIcon: String = "ic_launcher",
    val outboxCleanupThreshold: Int = 512,
    val tombstoneRetentionSeconds: Long = 7 * 24 * 60 * 60,
) {
    fun validate() {
        // Allows 1 to 100 ASCII letters, digits, dots, underscores or hyphens.
        require(channelId.matches(Regex("^[A-Za-z0-9._-]{1,100}$"))) { "channelId 非法" }
        requireText(channelName, 80, true, "channelName")
        requireText(channelDescription, 160, false, "channelDescription")
        require(smallIcon.matches(Regex("^[a-z0-9_]{1,100}$"))) { "smallIcon 非法" }
        // The default of 512 lies inside the allowed range.
        require(outboxCleanupThreshold in 32..4096) { "outboxCleanupThreshold 非法" }
        // Allows one hour (3,600) up to 30 days (2,592,000); the default 604,800 is seven days.
        require(tombstoneRetentionSeconds in 3_600L..2_592_000L) { "tombstoneRetentionSeconds 非法" }
    }
    private fun requireText(value: String, maxBytes: Int, required: Boolean, field: String) {
        // Limits count UTF-8 bytes, not characters, so 30 CJK characters at 3 bytes each (90
        // bytes) exceed 80.
        val size = value.toByteArray(Charsets.UTF_8).size
        // Blank text fails only when required, so an empty description passes.
        require((!required || value.isNotBlank()) && size <= maxBytes) { "$field 非法" }
    }
}
