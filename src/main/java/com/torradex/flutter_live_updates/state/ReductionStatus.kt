/*
 * Outcome of a reduction, each value carrying its lowercase wire string.
 */
package com.torradex.flutter_live_updates.state

enum class ReductionStatus(val wireName: String) { APPLIED("applied"), IDEMPOTENT("idempotent"), REJECTED("rejected") }
