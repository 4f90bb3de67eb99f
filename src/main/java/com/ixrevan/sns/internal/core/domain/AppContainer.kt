package com.ixrevan.sns.internal.core.domain

import android.content.Context
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker

/** What the screens' text and views are made in: the SDK's environment (its context). */
class AppContainer(context: Context) : ExtensionsMarker {
    class Environment(@JvmField val context: Context)

    @JvmField
    val environment = Environment(context)
}
