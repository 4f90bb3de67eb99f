package com.calneren.pay.risk.sdk

import com.aldabex.mobile.fortersdk.AldabexSDK
import com.calneren.pay.risk.sdk.control.AldabexControl
import com.calneren.pay.risk.sdk.control.OSLPayRiskControl
import com.calneren.pay.risk.sdk.control.RiskInitializer
import com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse
import com.calneren.pay.risk.sdk.model.ResultData
import com.calneren.pay.risk.sdk.utils.DeviceInfo
import com.calneren.pay.risk.sdk.utils.PreferenceCache
import com.calneren.pay.risk.server.RiskApiServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The payment-risk SDK as TorradexPlugin drives it (OslPayRiskSDK.init, then
 * OSLPayRiskControl.getClientInfoToken) against the risk API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OslPayRiskSdkTest {
    private val server = RiskApiServer.local()

    /** The SDK as a new process finds it: in-memory state gone, its preferences kept. */
    /** The previous start's initializers end, so their fetches don't count in the next one's. */
    private fun settle() = runBlocking { RiskInitializer.initJob?.join(); AldabexControl.initJob?.join() }

    private fun startSdk() {
        settle()
        fun reset(owner: String, field: String, value: Any?) = Class.forName("com.calneren.pay.risk.sdk.$owner")
            .getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        reset("control.ConfigFetcher", "fetchJob", null)
        reset("control.ConfigFetcher", "configFetched", false)
        reset("control.RiskInitializer", "riskInstance", null)
        (PreferenceCache::class.java.getDeclaredField("cache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        OslPayRiskSDK.init(RuntimeEnvironment.getApplication(), OslPayRiskSDK.ENV_SANDBOX)
    }

    private fun token(): ResultData<ClientInfoCollectResponse> = runBlocking { OSLPayRiskControl.getClientInfoToken() }

    private fun issuedFor(result: ResultData<ClientInfoCollectResponse>): Map<String, String> =
        server.collected((result as ResultData.Success).data.clientInfoToken)

    @Test
    fun clientInfoTokenComesFromTheRiskServer() {
        server.setConfig("pk_sbox_job", "site-job")
        startSdk()

        val first = token()
        val posted = issuedFor(first)
        val deviceId = DeviceInfo.getDeviceId()
        assertTrue(deviceId.isNotEmpty())
        assertEquals(deviceId, posted["deviceId"])
        assertEquals("OslPayRiskSdk", posted["sdkName"])
        assertEquals(AldabexSDK.getInstance().aldabexToken, posted["aldabexMobileUid"])
        assertEquals(OSLPayRiskControl.deviceSessionId, posted["deviceSessionId"])
        assertTrue(posted["deviceSessionId"]!!.startsWith("dsid_sbox_"))
        // each token gets a device session of its own
        assertNotEquals(posted["deviceSessionId"], issuedFor(token())["deviceSessionId"])

        server.setBlocked(deviceId, true)
        try {
            assertEquals("BIZ_ERROR_40300", (token() as ResultData.BizError).code)
        } finally {
            server.setBlocked(deviceId, false)
        }
    }

    @Test
    fun aDarkSystemThemeIsSentAsDark() {
        server.setConfig("pk_sbox_job", "site-job")
        RuntimeEnvironment.setQualifiers("+night")
        startSdk()
        assertEquals("dark", issuedFor(token())["appTheme"])
    }

    @Test
    fun configIsCachedAndAPartialOrFailedFetchKeepsTheCachedValues() {
        server.setConfig(null, null)
        startSdk()
        // no config fetched nor cached: no checkout session and no Aldabex uid, the token still comes
        var posted = issuedFor(token())
        assertNull(OSLPayRiskControl.deviceSessionId)
        assertEquals("", posted["deviceSessionId"])
        assertNull(posted["aldabexMobileUid"])

        server.setConfig("pk_sbox_1", "site-1")
        settle()
        val requests = server.configRequests()
        startSdk()
        token()
        token()
        assertEquals(requests + 1, server.configRequests()) // fetched once, shared by both initializers
        assertEquals("pk_sbox_1", PreferenceCache.getPref("key_checkout_public_key"))

        server.setConfig(null, "site-2")
        startSdk()
        token()
        assertEquals("pk_sbox_1", PreferenceCache.getPref("key_checkout_public_key"))
        assertEquals("site-2", PreferenceCache.getPref("key_aldabex_site_id"))

        server.setConfig(null, null)
        startSdk()
        posted = issuedFor(token())
        assertTrue(posted["deviceSessionId"]!!.startsWith("dsid_sbox_"))
        assertEquals(AldabexSDK.getInstance().aldabexToken, posted["aldabexMobileUid"])
    }
}
