package com.ixrevan.sns.internal.core.common

/** What a screen calls when its step no longer holds the applicant back: the host moves on. */
internal interface NavigationCallback {
    fun close()
}
