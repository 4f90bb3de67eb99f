package com.solralio.passkeys_doctor

import com.seltarel.torradex.DartSide
import com.seltarel.torradex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasskeysDoctorPluginTest {
    @Test
    fun missingSigningInfoGivesAnErrorReplyOnTheDartSide() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = null

        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val reply = DartSide(controller.get().flutterEngine!!).send(
                "dev.flutter.pigeon.solralio_auth_doctor.WebCredentialsApi.getFingerprints", null)
            val error = reply.value as List<*>
            assertEquals(3, error.size)
            assertTrue(error[1].toString().startsWith("java.lang.NullPointerException"))
            assertTrue(error[2].toString().contains("getFingerprints"))
        }
    }
}
