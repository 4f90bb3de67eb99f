/*
 * Interface that records an activity interaction: its identifiers, route path and arguments, and
 * whether it is the initial one.
 */
package com.torradex.flutter_live_updates.core

interface InteractionCore {
  fun recordInteraction(
    activityId: String,
    businessId: String,
    activityType: String,
    presentationType: String?,
    routePath: String,
    routeArguments: Map<String, String>,
    markInitial: Boolean,
  )
}
