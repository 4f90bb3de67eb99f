package com.seltarel.torradex

import android.content.pm.Signature
import android.content.pm.SigningInfo
import com.solralio.passkeys_doctor.PasskeysDoctorPlugin
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersPluginsThatAnswerTheDartSide() {
        val context = RuntimeEnvironment.getApplication()
        val certificate = byteArrayOf(1, 2, 3, 4)
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(certificate))) }

        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val engine = controller.get().flutterEngine!!
            assertTrue(engine.plugins.has(PasskeysDoctorPlugin::class.java))

            val reply = DartSide(engine).send(
                "dev.flutter.pigeon.solralio_auth_doctor.WebCredentialsApi.getFingerprints", null)
            val expected = MessageDigest.getInstance("SHA-256").digest(certificate)
                .joinToString(":") { "%02X".format(it) }
            assertEquals(listOf(listOf(expected)), reply.value)
        }
    }
}
