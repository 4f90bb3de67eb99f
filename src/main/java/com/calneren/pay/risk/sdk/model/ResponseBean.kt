package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName ResponseBean
 * #@Description 统一接口响应
 */
data class ResponseBean<T>(
    /**
     * 业务错误码
     */
    val code: String,
    /**
     * 业务错误消息
     */
    val msg: String? = null,
    /**
     * 数据
     */
    val data: T,
    /**
     * 请求时间
     */
    val requestTime: String?
)
