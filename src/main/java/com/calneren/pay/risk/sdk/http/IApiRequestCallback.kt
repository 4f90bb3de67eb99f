/*
 * Reports an API call's outcome: nullable data, or error code and message.
 */
package com.calneren.pay.risk.sdk.http

/**
 * API请求回调接口
 */
interface IApiRequestCallback<T> {
    fun onSuccess(data: T?)
    fun onError(errorCode: String, errorMessage: String)
}
