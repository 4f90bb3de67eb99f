package com.calneren.pay.risk.sdk

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.calneren.pay.risk.sdk.control.AldabexControl
import com.calneren.pay.risk.sdk.control.AldabexInitializer
import com.calneren.pay.risk.sdk.control.FingerprintManager
import com.calneren.pay.risk.sdk.control.RiskInitializer
import com.calneren.pay.risk.sdk.control.clientInfoWarmupLambda
import com.calneren.pay.risk.sdk.control.riskInitLambda
import com.calneren.pay.risk.sdk.http.RiskRetrofitManager
import com.calneren.pay.risk.sdk.utils.PreferenceCache
import com.zalmeza.android.fingerprint.Fingerprinter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SDK 入口：init 保存环境，准备缓存、指纹与网络，再在后台启动 Checkout Risk、Aldabex 与设备 ID 的初始化。
 */
object OslPayRiskSDK {
    const val ENV_PRODUCTION = 0
    const val ENV_SANDBOX = 1
    const val ENV_TEST = 2

    private lateinit var application: Application
    val context: Context get() = application
    private var env = ENV_PRODUCTION

    /** 测试环境 */
    val isTestEnv: Boolean get() = env == ENV_TEST

    /** 调试模式：宿主 App 可调试时打印日志 */
    var isDebugModeEnable: Boolean = false
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getApplication(): Application = application

    fun isSandBoxEnv(): Boolean = env == ENV_SANDBOX

    fun init(application: Application, env: Int) {
        this.application = application
        this.env = env
        isDebugModeEnable = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        PreferenceCache.oslPaySp = application.getSharedPreferences("osl_pay_risk_sdk", Context.MODE_PRIVATE)
        FingerprintManager.fingerprinter = Fingerprinter(application)
        RiskRetrofitManager.init()
        FingerprintManager.init()

        RiskInitializer.initJob = scope.launch { riskInitLambda(application) }
        AldabexControl.initJob = scope.launch { AldabexInitializer(application).initialize() }
        scope.launch { clientInfoWarmupLambda() }
    }
}
