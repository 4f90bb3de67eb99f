// Stand-in for the Turing device-risk SDK (com.turingfd.sdk.pri_mini), which no registry serves:
// only the members the app calls. It talks to no server: init succeeds once the user agreed, and
// the device token is a SHA-256 over what the app handed it (channel, device ids, package list).
package com.turingfd.sdk.pri_mini

import android.content.Context
import java.security.MessageDigest

interface ITuringPrivacyPolicy {
    fun userAgreement(): Boolean
}

interface ITuringDeviceInfoProvider {
    fun getImei(): String?
    fun getImsi(): String?
    fun getAndroidId(): String?
}

interface ITuringPkgProvider {
    fun getPkgs(): List<String>?
}

object TuringSDK {
    internal const val NOT_AGREED = -1
    internal const val NOT_INITED = -2

    @Volatile
    internal var conf: Conf? = null

    @JvmStatic
    fun createConf(context: Context, policy: ITuringPrivacyPolicy): Builder = Builder(context, policy)

    class Builder internal constructor(private val context: Context, private val policy: ITuringPrivacyPolicy) {
        private var channel = 0
        private var hostUrl = ""
        private var deviceInfo: ITuringDeviceInfoProvider? = null
        private var pkgs: ITuringPkgProvider? = null

        fun channel(channel: Int) = apply { this.channel = channel }
        fun hostUrl(hostUrl: String) = apply { this.hostUrl = hostUrl }
        fun turingDeviceInfoProvider(provider: ITuringDeviceInfoProvider) = apply { deviceInfo = provider }
        fun turingPkgProvider(provider: ITuringPkgProvider) = apply { pkgs = provider }
        fun enableClickRisk() = this
        fun enableDRM() = this
        fun build() = Conf(context, policy, channel, deviceInfo, pkgs)
    }

    class Conf internal constructor(
        val context: Context,
        private val policy: ITuringPrivacyPolicy,
        val channel: Int,
        val deviceInfo: ITuringDeviceInfoProvider?,
        val pkgs: ITuringPkgProvider?,
    ) {
        /** 0 once the user agreed to the privacy policy, else an error code. */
        fun init(): Int {
            if (!policy.userAgreement()) return NOT_AGREED
            conf = this
            return 0
        }
    }
}

class RiskDetectReq private constructor() {
    class Builder {
        fun build() = RiskDetectReq()
    }
}

class RiskDetectResp(val errorCode: Int, val deviceToken: String?)

object TuringRiskService {
    @JvmStatic
    fun reqRiskDetectV3(request: RiskDetectReq): RiskDetectResp {
        val conf = TuringSDK.conf ?: return RiskDetectResp(TuringSDK.NOT_INITED, null)
        // Each provider call may fail (a permission the app lacks): the value then counts as absent.
        val info = conf.deviceInfo
        val parts = listOf(
            conf.channel.toString(),
            runCatching { info?.getAndroidId() }.getOrNull().orEmpty(),
            runCatching { info?.getImei() }.getOrNull().orEmpty(),
            runCatching { info?.getImsi() }.getOrNull().orEmpty(),
            runCatching { conf.pkgs?.getPkgs() }.getOrNull().orEmpty().sorted().joinToString(","),
        )
        val digest = MessageDigest.getInstance("SHA-256").digest(parts.joinToString("|").toByteArray())
        return RiskDetectResp(0, digest.joinToString("") { "%02x".format(it) })
    }
}
