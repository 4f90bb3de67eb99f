/*
 * Wraps a Context so that getApplicationInfo returns a new ApplicationInfo copied from the base
 * one, with FLAG_SUPPORTS_RTL OR-ed into its flags.
 */
package com.seltarel.torradex.widget

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo

class FlaggedContextWrapper internal constructor(base: Context) : ContextWrapper(base) {
    override fun getApplicationInfo(): ApplicationInfo {
        val info = ApplicationInfo(super.getApplicationInfo())
        info.flags = info.flags or ApplicationInfo.FLAG_SUPPORTS_RTL
        return info
    }
}
