package com.calneren.pay.risk.sdk.control

import android.content.Context

/**
 * Config comes first because createRiskInstance reads the cached Checkout public key.
 */
internal suspend fun riskInitLambda(context: Context) {
    // wait for config fetched
    ConfigFetcher.waitFetchConfigComplete()

    // create checkout risk instance
    RiskInitializer.createRiskInstance(context)
}
