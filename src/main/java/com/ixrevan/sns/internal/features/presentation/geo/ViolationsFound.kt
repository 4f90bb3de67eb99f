/*
 * A GeoCheckResult variant that lists the violations as a mutable ArrayList of strings.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class ViolationsFound(val violations: ArrayList<String>) : GeoCheckResult
