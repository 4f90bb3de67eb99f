package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName Config
 * #@Description 前端配置
 */
data class Config(val ckoPublicKey: String?, val aldabexSiteId: String?)
