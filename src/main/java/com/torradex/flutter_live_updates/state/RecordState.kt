/*
 * Lifecycle of a record, each state carrying its lowercase wire string.
 */
package com.torradex.flutter_live_updates.state

enum class RecordState(val wireName: String) { ACTIVE("active"), ENDED("ended") }
