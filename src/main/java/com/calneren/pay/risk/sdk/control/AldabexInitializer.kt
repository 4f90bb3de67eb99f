package com.calneren.pay.risk.sdk.control

import android.app.Application
import com.aldabex.mobile.fortersdk.AldabexSDK

class AldabexInitializer(private val application: Application) {
    // 异步等待id接口回来，再初始化sdk
    suspend fun initialize() {
        // Suspends until the config fetch ends, so aldabexSiteId is read only after that.
        ConfigFetcher.waitFetchConfigComplete()

        // init
        val aldabexSdk = AldabexSDK.getInstance().apply {
            init(application, ConfigFetcher.getAldabexSiteId())
        }

        // save
        AldabexControl.aldabexSdk = aldabexSdk
    }
}
