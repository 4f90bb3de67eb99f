package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName FrontendConfigResponse
 * #@Description 前端配置响应
 */
data class FrontendConfigResponse(val checkSum: String?, val config: Config?)
