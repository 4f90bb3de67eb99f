/*
 * Wraps the outcome of a call as one of three sealed subclasses, built through the companion
 * factories, so callers can branch exhaustively with when.
 */
package com.calneren.pay.risk.sdk.model

/**
 * #@ClassName ResultData
 * #@Description 返回值数据模型合集
 */
sealed class ResultData<T> {
    class Success<T>(val code: String, val data: T) : ResultData<T>()
    class BizError<T>(val code: String, val msg: String) : ResultData<T>()
    class HttpError<T>(val code: String, val msg: String) : ResultData<T>()

    companion object {
        fun <T> success(data: T): ResultData<T> {
            return Success("200", data);
        }

        fun <T> error(code: String, msg: String): ResultData<T> {
            // Only codes with the BIZ_ERROR_ prefix become BizError; any other code becomes
            // HttpError.
            return if (code.startsWith("BIZ_ERROR_")) {
                BizError(code, msg)
            } else {
                HttpError(code, msg)
            }
        }

        fun isEmptyData(msg: String): Boolean {
            return "empty_data" == msg
        }
    }
}
