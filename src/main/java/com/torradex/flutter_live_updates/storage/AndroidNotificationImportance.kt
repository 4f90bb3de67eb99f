/*
 * Notification importance levels, each with its lowercase wire string.
 */
package com.torradex.flutter_live_updates.storage

enum class AndroidNotificationImportance(val wireName: String) { LOW("low"), DEFAULT("default"), HIGH("high") }
