/*
 * Pairs a button label with the ButtonAction its tap sends.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

internal data class ButtonSpec(val text: String, val action: ButtonAction)
