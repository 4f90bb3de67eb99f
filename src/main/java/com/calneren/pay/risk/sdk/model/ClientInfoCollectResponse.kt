package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName ClientInfoCollectResponse
 * #@Description 客户端信息采集响应
 */
data class ClientInfoCollectResponse(val clientInfoToken: String?) {

    /**
     * 请求时间
     */
    var requestTime: Long? = null
}
