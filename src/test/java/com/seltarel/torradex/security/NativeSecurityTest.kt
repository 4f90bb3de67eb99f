package com.seltarel.torradex.security

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeSecurityTest {
    @Test
    fun isRootedLoadsTheNativeLibraryAndFindsNoRootBinaryOnThisMachine() {
        // this machine has su only under /bin and /usr/bin, where a device's rooting tools don't go
        assertFalse(NativeSecurity.isRooted())
    }
}
