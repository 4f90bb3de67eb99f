package com.ixrevan.sns.internal.core.common

import android.view.View

/** Hides (GONE) every one of [views]. */
internal fun hide(vararg views: View) = views.forEach { it.visibility = View.GONE }
