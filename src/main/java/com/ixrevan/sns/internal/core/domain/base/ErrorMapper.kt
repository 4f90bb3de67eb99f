package com.ixrevan.sns.internal.core.domain.base

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Turns what a server call threw into the SDK's errors: an error reply into [SNSException.Api]
 * with the server's description and code, anything else (a dropped connection among it) into
 * [SNSException.Unknown] carrying it.
 */
object ErrorMapper {
    fun map(source: CommonDataSource?, e: Throwable): SNSException = when (e) {
        is SNSException -> e
        is HttpException -> {
            val body = runCatching { JSONObject(e.response()?.errorBody()?.string().orEmpty()) }.getOrNull()
            SNSException.Api(body?.optString("description")?.ifEmpty { null } ?: e.message(), body?.optInt("code", e.code()) ?: e.code())
        }
        else -> SNSException.Unknown(e)
    }
}

fun mapError(source: CommonDataSource?, e: Throwable): SNSException = ErrorMapper.map(source, e)
