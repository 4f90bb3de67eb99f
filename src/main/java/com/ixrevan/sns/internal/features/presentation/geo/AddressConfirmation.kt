/*
 * A GeoStep variant that carries the list of FormItem values for address confirmation.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class AddressConfirmation(val items: List<FormItem>) : GeoStep
