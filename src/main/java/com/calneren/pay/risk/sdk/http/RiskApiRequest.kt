/*
 * Builds request parameters, calls IRiskService and turns results into ResultData as Success,
 * BizError or HttpError. Client-info collection has three entry points: a callback form via
 * RiskRetrofitManager.request, a suspend form with its own mapping, and a non-suspend form mapped
 * by RiskRetrofitManager.requestSync. In the suspend mappings, business success needs code "200"
 * or "00000" plus non-null data; anything else becomes BizError.
 */
package com.calneren.pay.risk.sdk.http

import com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse
import com.calneren.pay.risk.sdk.model.FrontendConfigResponse
import com.calneren.pay.risk.sdk.model.ResponseBean
import com.calneren.pay.risk.sdk.model.ResultData
import java.util.TreeMap
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * API请求类 - Risk Control
 */
object RiskApiRequest {

    /**
     * Created on first use, so RiskRetrofitManager.retrofitRisk must be ready by the first
     * request.
     */
    val riskService: IRiskService by lazy {
        RiskRetrofitManager.retrofitRisk.create(IRiskService::class.java)
    }

    /**
     * 收集客户端信息
     */
    fun collectClientInfo(aldabexMobileUID: String?, callback: IApiRequestCallback<ClientInfoCollectResponse>) {
        // The key is left out, not sent as null, when aldabexMobileUID is null.
        val params = TreeMap<String, Any>().apply {
            aldabexMobileUID?.let { this["aldabexMobileUid"] = it }
        }
        val rawCall = riskService.collectClientInfo(params)
        RiskRetrofitManager.request(rawCall, callback)
    }

    suspend fun collectClientInfoSync(aldabexMobileUID: String?): ResultData<ClientInfoCollectResponse> {
        val unknownErrorMsg = "empty_message"
        val params = TreeMap<String, Any>().apply {
            aldabexMobileUID?.let { this["aldabexMobileUid"] = it }
        }

        // run only makes RiskRetrofitManager the receiver; the plain returns inside exit
        // collectClientInfoSync itself.
        return RiskRetrofitManager.run {
            try {
                val httpResponse = riskService.collectClientInfoSync(params)
                if (httpResponse.isSuccessful) {  // 2xx状态码
                    val responseBean = httpResponse.body()
                    // A 2xx reply with no body, such as 204, gives HttpError("HTTP_ERROR_204",
                    // "empty_response").
                    if (responseBean == null) {
                        val code = "HTTP_ERROR_${httpResponse.code()}"
                        val msg = "empty_response"
                        return ResultData.HttpError(code, msg)
                    }

                    // 业务成功
                    if (responseBean.code == "200" || responseBean.code == "00000"
                    ) {
                        // 再次确保data不为null
                        val data = responseBean.data
                        // Code "00000" with null data falls through to BizError("BIZ_ERROR_00000",
                        // "empty_data").
                        if (data != null) {
                            return ResultData.Success(
                                code = responseBean.code ?: "",
                                data = data
                            )
                        }
                    }
                    // 业务码失败 or data为空
                    val msg = if (responseBean.code != "200" &&
                        responseBean.code != "00000"
                    ) {
                        // For example code "E1001" with null msg gives BizError("BIZ_ERROR_E1001",
                        // "").
                        responseBean.msg ?: ""
                    } else {
                        "empty_data"
                    }

                    return ResultData.BizError(
                        code = "BIZ_ERROR_${responseBean.code ?: ""}",
                        msg = msg
                    )
                } else {
                    // Http错误
                    val code = "HTTP_ERROR_${httpResponse.code()}"
                    // For a 500 reply this gives "HTTP_ERROR_500" with the status message.
                    val msg = httpResponse.message() ?: unknownErrorMsg
                    return ResultData.HttpError(code, msg)
                }
            } catch (e: HttpException) {
                val code = "HTTP_ERROR_${e.code()}"
                val msg = e.message() ?: unknownErrorMsg
                return ResultData.HttpError(code, msg)
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being turned into
                // HTTP_FAILURE by the generic catch below.
                throw e
            } catch (e: Exception) { // 系统异常
                // Any other exception, for example a network IO failure, becomes HTTP_FAILURE with
                // the exception message.
                return ResultData.HttpError(
                    "HTTP_FAILURE",
                    e.message ?: unknownErrorMsg)
            }
        }
    }

    /**
     * 收集客户端信息
     */
    fun collectClientInfoSync2(aldabexMobileUID: String?): ResultData<ClientInfoCollectResponse> {
        val params = TreeMap<String, Any>().apply {
            aldabexMobileUID?.let { this["aldabexMobileUid"] = it }
        }
        // Unlike collectClientInfoSync this is not a suspend function; the result mapping comes
        // from RiskRetrofitManager.requestSync.
        return RiskRetrofitManager.requestSync(riskService.collectClientInfo(params))
    }

    suspend fun getFrontendConfig(): ResultData<FrontendConfigResponse> {
        val unknownErrorMsg = "empty_message"
        return RiskRetrofitManager.run {
            // Each return@run leaves only the run lambda, and its value is what getFrontendConfig
            // returns.
            return@run try {
                // Non-2xx statuses throw HttpException here and are mapped in the catch below.
                val responseBean = riskService.getFrontendConfig()
                // 业务成功
                if (responseBean.code == "200" || responseBean.code == "00000"
                ) {
                    // 再次确保data不为null
                    val data = responseBean.data
                    if (data != null) {
                        return@run ResultData.Success(
                            code = responseBean.code ?: "",
                            data = data
                        )
                    }
                }
                // 业务码失败 or data为空
                val msg = if (responseBean.code != "200" &&
                    responseBean.code != "00000"
                ) {
                    responseBean.msg ?: ""
                } else {
                    "empty_data"
                }

                // A null code gives "BIZ_ERROR_null" here, since this template has no fallback.
                return@run ResultData.BizError(
                    code = "BIZ_ERROR_${responseBean.code}",
                    msg = msg
                )
            } catch (e: HttpException) {
                val code = "HTTP_ERROR_${e.code()}"
                val msg = e.message() ?: unknownErrorMsg
                return@run ResultData.HttpError(code, msg)
            } catch (e: Exception) { // 系统异常
                // All exceptions other than HttpException map to HTTP_FAILURE.
                return@run ResultData.HttpError(
                    code = "HTTP_FAILURE",
                    e.message ?: unknownErrorMsg
                )
            }
        }
    }
}
