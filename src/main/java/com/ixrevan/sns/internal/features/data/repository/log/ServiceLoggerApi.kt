package com.ixrevan.sns.internal.features.data.repository.log

import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import org.json.JSONObject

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

/**
 * Sends one line of the service log (a JSON object carrying its level) to the server, under its
 * level as the type; true when the server took it.
 */
internal suspend fun LogContainer.send(line: ByteArray?): Boolean {
    val fields = JSONObject(line?.decodeToString() ?: return true)
    val data = fields.keys().asSequence().associateWith { fields.optString(it) }
    return target.sendServiceLog(fields.optString("level", "debug"), data).status == 1
}
