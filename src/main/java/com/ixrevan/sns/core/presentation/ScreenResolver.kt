package com.ixrevan.sns.core.presentation

import androidx.fragment.app.Fragment
import com.ixrevan.sns.internal.core.analytics.Screen

/** The analytics screen of a fragment: the one named like it (XFragment -> XScreen), else Other. */
internal object ScreenResolver {
    fun forFragment(fragment: Fragment): Screen {
        val name = fragment.javaClass.simpleName.removeSuffix("Fragment") + "Screen"
        return Screen.entries.firstOrNull { it.name == name } ?: Screen.Other
    }
}
