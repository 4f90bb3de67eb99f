package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName ResultTypeEnum
 * #@Description 返回值类型
 */
enum class ResultTypeEnum {
    /**
     * 业务成功
     */
    BIZ_SUCCESS,

    /**
     * 业务失败
     */
    BIZ_ERROR,

    /**
     * 业务逻辑失败(数据为空)
     */
    BIZ_ERROR_EMPTY_DATA,

    /**
     * 服务连接失败
     */
    SERVICE_ERROR,
}
