/*
 * One row of an examples list: a title with an optional valid-month and text.
 */
package com.ixrevan.sns.internal.features.presentation.poa

internal data class Item(val title: CharSequence?, val validMonth: CharSequence? = null, val text: CharSequence? = null)
