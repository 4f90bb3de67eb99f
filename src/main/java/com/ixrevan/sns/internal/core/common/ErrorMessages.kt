package com.ixrevan.sns.internal.core.common

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/** The texts that screens show for errors. */
internal object ErrorMessages {
    /**
     * The server's description of a refused request, else the SDK's general error string, else the
     * throwable's own message.
     */
    fun getErrorMessage(throwable: Throwable, strings: LocalizedStrings?): CharSequence {
        val description = (throwable as? HttpException)?.response()?.errorBody()?.string()?.let { body ->
            runCatching { Json.parseToJsonElement(body).jsonObject["description"]?.jsonPrimitive?.content }.getOrNull()
        }
        return description ?: strings?.getString("sns_oops_fatal_title") ?: throwable.message.orEmpty()
    }
}
