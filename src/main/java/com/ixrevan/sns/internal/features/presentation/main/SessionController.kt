package com.ixrevan.sns.internal.features.presentation.main

import android.os.Parcelable

/**
 * What the host runs next: a step's presenter, or what waits for an instructions screen to
 * close. It is kept in saved state while the instructions show.
 */
internal interface SessionController : Parcelable {
    fun start(activity: SNSAppActivity)
}
