package com.ixrevan.sns.internal.core.common

import android.view.KeyEvent

/** A screen that takes the activity's key presses (null: not handled). */
internal interface OnKeyDownListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean?
}
