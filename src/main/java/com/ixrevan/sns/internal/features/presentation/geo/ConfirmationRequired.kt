/*
 * A GeoCheckResult variant that carries the list of FormItem values to confirm.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class ConfirmationRequired(val items: List<FormItem>) : GeoCheckResult
