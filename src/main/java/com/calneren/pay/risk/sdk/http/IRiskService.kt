/*
 * Retrofit interface for the risk backend. The collect path is declared twice: once returning a
 * Call for callback or blocking use, once as a suspend function returning the full Response so
 * status codes can be inspected. The frontend-config call returns the body directly, so non-2xx
 * statuses surface as HttpException.
 */
package com.calneren.pay.risk.sdk.http

import com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse
import com.calneren.pay.risk.sdk.model.FrontendConfigResponse
import com.calneren.pay.risk.sdk.model.ResponseBean
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 服务接口
 */
interface IRiskService {

    @POST("/v1/pluto-mix/public/me/ocbs/config/client-info/collect")
    fun collectClientInfo(@Body stringStringTreeMap: TreeMap<String, Any>): Call<ResponseBean<ClientInfoCollectResponse>>

    /**
     * Same endpoint and body as collectClientInfo; only the return style differs.
     */
    @POST("/v1/pluto-mix/public/me/ocbs/config/client-info/collect")
    suspend fun collectClientInfoSync(@Body stringStringTreeMap: TreeMap<String, Any>): Response<ResponseBean<ClientInfoCollectResponse>>

    /**
     * Because the body type is returned directly, Retrofit throws HttpException for non-2xx
     * responses instead of returning them.
     */
    @GET("/v1/pluto-mix/public/me/ocbs/config/frontend-config")
    suspend fun getFrontendConfig(): ResponseBean<FrontendConfigResponse>

}
