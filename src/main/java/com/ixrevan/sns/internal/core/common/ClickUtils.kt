package com.ixrevan.sns.internal.core.common

import android.view.View

/** Click listeners of the SDK's buttons. */
object ClickUtils {
    fun setClickListener(action: () -> Unit, vararg views: View) = views.forEach { it.setOnClickListener { action() } }
}
