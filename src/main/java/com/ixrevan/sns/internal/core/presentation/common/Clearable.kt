package com.ixrevan.sns.internal.core.presentation.common

/** Holds something tied to a view; cleared when the view is destroyed. */
internal interface Clearable {
    fun clear()
}
