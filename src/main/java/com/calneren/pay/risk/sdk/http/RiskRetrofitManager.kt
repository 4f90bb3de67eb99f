/*
 * Builds the Retrofit instance for the risk API on top of the shared RiskOkHttpManager.client,
 * then turns ResponseBean replies into callbacks or ResultData values. init must run before
 * retrofitRisk is read. All four request helpers classify outcomes alike: a thrown failure becomes
 * HTTP_FAILURE, a non-2xx status becomes HTTP_ERROR_<status>, and a body code other than "200" or
 * "00000" becomes BIZ_ERROR_<code> with the server msg. A success code with null data becomes
 * BIZ_ERROR_<code> with "empty_data". request is asynchronous through enqueue, requestSync blocks
 * on execute, and the requestLaunch variants wrap suspend calls.
 */
package com.calneren.pay.risk.sdk.http

import com.calneren.pay.risk.sdk.OslPayRiskSDK
import com.calneren.pay.risk.sdk.model.ResponseBean
import com.calneren.pay.risk.sdk.model.ResultData
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RiskRetrofitManager {

    /**
     * Unset until init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var retrofitRisk: Retrofit

    private fun getBaseUrl(): String {
        // Sandbox is checked first, so it wins when both sandbox and test report true.
        // The setting osl.risk.baseUrl points every environment at one server (the stand-in in stubs/).
        System.getProperty("osl.risk.baseUrl")?.let { return it }
        return when {
            OslPayRiskSDK.isSandBoxEnv() -> "https://sandbox.api.example"
            OslPayRiskSDK.isTestEnv -> "https://test.api.example"
            else -> "https://api.example"
        }
    }

    fun init() {
        // Later calls keep the first instance, so changing the environment flags after the first
        // init does not change the base URL.
        if (this::retrofitRisk.isInitialized) {
            return
        }
        retrofitRisk = buildRetrofitOSL()
    }

    private fun buildRetrofitOSL(): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(getBaseUrl())
            client(RiskOkHttpManager.client)
            addConverterFactory(GsonConverterFactory.create())
        }.build()
    }

    /**
     * Each response or failure ends in exactly one onSuccess or onError call.
     */
    fun <T> request(call: Call<ResponseBean<T>>, callback: IApiRequestCallback<T>) {
        call.enqueue(object : Callback<ResponseBean<T>> {
            override fun onResponse(call: Call<ResponseBean<T>>, response: Response<ResponseBean<T>>) {
                if (response.isSuccessful) {
                    if (response.body() == null) {
                        // A 2xx reply without a body, such as 204, is reported as HTTP_ERROR_204
                        // rather than as a business error.
                        callback.onError("HTTP_ERROR_${response.code()}", "empty_response")
                        return
                    }

                    if (isSuccess(response.body()) && response.body()?.data != null) {
                        callback.onSuccess(response.body()?.data!!)
                    } else {
                        // Example: body code "500" with msg "denied" gives ("BIZ_ERROR_500",
                        // "denied"); code "200" with null data gives ("BIZ_ERROR_200",
                        // "empty_data").
                        val msg = if (!isSuccess(response.body())) response.body()?.msg.orEmpty() else "empty_data"
                        callback.onError("BIZ_ERROR_${response.body()?.code.orEmpty()}", msg)
                    }
                } else {
                    // A non-2xx status, such as 404, gives HTTP_ERROR_404 with the HTTP reason
                    // phrase.
                    callback.onError("HTTP_ERROR_${response.code()}", response.message() ?: "empty_message")
                }
            }

            override fun onFailure(call: Call<ResponseBean<T>>, t: Throwable) {
                callback.onError("HTTP_FAILURE", t.message ?: "empty_message")
            }
        })
    }

    /**
     * Runs the call on the calling thread and waits for it. It uses the same classification as
     * request, but any exception thrown by execute is returned as HTTP_FAILURE instead of
     * propagating.
     */
    fun <T> requestSync(call: Call<ResponseBean<T>>): ResultData<T> {
        return try {
            val response = call.execute()
            if (response.isSuccessful) {
                if (response.body() == null) {
                    ResultData.HttpError("HTTP_ERROR_${response.code()}", "empty_response")
                } else if (isSuccess(response.body()) && response.body()?.data != null) {
                    // Unlike the callback path, Success also carries the business code ("200" or
                    // "00000").
                    ResultData.Success(response.body()?.code.orEmpty(), response.body()?.data!!)
                } else {
                    val msg = if (!isSuccess(response.body())) response.body()?.msg.orEmpty() else "empty_data"
                    ResultData.BizError("BIZ_ERROR_${response.body()?.code.orEmpty()}", msg)
                }
            } else {
                ResultData.HttpError("HTTP_ERROR_${response.code()}", response.message() ?: "empty_message")
            }
        } catch (e: IOException) {
            ResultData.HttpError("HTTP_FAILURE", e.message ?: "empty_message")
        } catch (e: RuntimeException) {
            ResultData.HttpError("HTTP_FAILURE", e.message ?: "empty_message")
        } catch (e: Exception) {
            ResultData.HttpError("HTTP_FAILURE", e.message ?: "empty_message")
        }
    }

    /**
     * Meant for suspend API methods that return the body directly; with those, Retrofit throws
     * HttpException on a non-2xx status, and this maps it to HTTP_ERROR_<status>. Being public
     * inline, it cannot call the private isSuccess, so the two success codes are written out here.
     */
    suspend inline fun <T> requestLaunch(block: suspend () -> ResponseBean<T>): ResultData<T> {
        return try {
            val response = block()
            // Success only when the business code is OK and data is present
            if ((response.code == "200" || response.code == "00000") && response.data != null) {
                ResultData.Success(response.code, response.data)
            } else {
                val msg = if (response.code != "200" && response.code != "00000") response.msg.orEmpty() else "empty_data"
                ResultData.BizError("BIZ_ERROR_${response.code}", msg)
            }
        } catch (e: HttpException) {
            ResultData.HttpError("HTTP_ERROR_${e.code()}", e.message() ?: "empty_message")
        } catch (e: Exception) {
            ResultData.HttpError("HTTP_FAILURE", e.message ?: "empty_message")
        }
    }

    /**
     * Meant for suspend API methods that return Response, so the HTTP status is checked here
     * instead of arriving as an exception.
     */
    suspend inline fun <T> requestLaunch2(block: suspend () -> Response<ResponseBean<T>>): ResultData<T> {
        return try {
            val response = block()
            if (response.isSuccessful) {
                val body = response.body()
                    ?: return ResultData.HttpError("HTTP_ERROR_${response.code()}", "empty_response")

                if (body.code == "200" || body.code == "00000") {
                    val data = body.data
                    if (data != null) {
                        return ResultData.Success(body.code.orEmpty(), data)
                    }
                    return ResultData.BizError(
                        "BIZ_ERROR_${body.code.orEmpty()}",
                        "empty_data"
                    )
                } else {
                    return ResultData.BizError(
                        "BIZ_ERROR_${body.code.orEmpty()}",
                        body.msg.orEmpty()
                    )
                }
            } else {
                ResultData.HttpError(
                    "HTTP_ERROR_${response.code()}",
                    response.message() ?: "empty_message"
                )
            }
        } catch (e: HttpException) {
            ResultData.HttpError("HTTP_ERROR_${e.code()}", e.message() ?: "empty_message")
        } catch (e: Exception) {
            ResultData.HttpError("HTTP_FAILURE", e.message ?: "empty_message")
        }
    }

    /**
     * Both "200" and "00000" count as business success; a null bean or null code gives false.
     */
    private fun <T> isSuccess(bean: ResponseBean<T>?): Boolean {
        return bean?.code == "200" || bean?.code == "00000"
    }
}
