package com.ixrevan.sns.internal.core.presentation.screen

import android.os.Bundle
import android.os.Parcel
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.screen.base.ScreenStack
import com.ixrevan.sns.internal.core.presentation.screen.navigation.EmailNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.Instructions
import com.ixrevan.sns.internal.core.presentation.screen.navigation.PhoneNavigation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenStackTest {

    private val intro = Instructions("PHONE_VERIFICATION", "confirmation", null, "DEU")

    @Test
    fun backPopsAndTheStackIsRestoredFromSavedState() {
        val handle = SavedStateHandle()
        val stack = ScreenStack(handle)
        stack.push(intro)
        stack.push(PhoneNavigation)
        stack.push(EmailNavigation)
        stack.pop()
        assertEquals(listOf(intro, PhoneNavigation), stack.getScreens())
        assertEquals(stack.getScreens(), stack.screensFlow.value)

        // The state goes through a parcel, as when the process is recreated.
        val saved = handle.savedStateProvider().saveState()
        val parcel = Parcel.obtain()
        parcel.writeBundle(saved)
        parcel.setDataPosition(0)
        val restoredBundle = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        val restored = ScreenStack(SavedStateHandle.createHandle(restoredBundle, Bundle()))
        assertEquals(listOf(intro, PhoneNavigation), restored.getScreens())

        restored.pop()
        restored.pop()
        restored.pop()
        assertEquals(emptyList<Any>(), restored.getScreens())
    }

    @Test
    fun popUntilKeepsTheScreenOrMakesItTheOnlyOne() {
        val stack = ScreenStack(SavedStateHandle())
        stack.push(intro)
        stack.push(PhoneNavigation)
        stack.push(EmailNavigation)
        stack.popUntil(PhoneNavigation)
        assertEquals(listOf(intro, PhoneNavigation), stack.getScreens())
        stack.popUntil(EmailNavigation)
        assertEquals(listOf(EmailNavigation), stack.getScreens())
    }
}
