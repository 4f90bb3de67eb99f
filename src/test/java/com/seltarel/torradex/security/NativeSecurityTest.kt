package com.seltarel.torradex.security

import com.seltarel.torradex.DartSide
import com.seltarel.torradex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeSecurityTest {
    @Test
    fun isRootedAnswersDartFromTheNativeLibraryAndFindsNoRootBinaryOnThisMachine() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val reply = DartSide(controller.get().flutterEngine!!).invoke(MainActivity.SECURITY_CHANNEL, "isRooted")
            // this machine has su only under /bin and /usr/bin, where a device's rooting tools don't go
            assertEquals(false, reply.value)
        }
    }
}
