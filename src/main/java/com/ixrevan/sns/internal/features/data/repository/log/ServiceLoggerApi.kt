package com.ixrevan.sns.internal.features.data.repository.log

import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ServiceLoggerApi {

    /**
     * The type fills the path segment; the body is sent as a flat map of strings.
     */
    @POST("resources/serviceLogger/{type}")
    suspend fun sendServiceLog(
        @Path("type") type: String,
        @Body data: Map<String, String>
    ): ServiceLogResponse

}
