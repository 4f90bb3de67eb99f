package com.ixrevan.sns.core.data.model

/**
 * Errors that the SDK reports.
 */
abstract class SNSException(message: String?, cause: Throwable?) : Exception(message, cause) {

    class Unknown(cause: Throwable? = null) : SNSException(cause?.message, cause)

    /**
     * An error reply of the SDK's server.
     */
    class Api(val description: String?, val errorCode: Int?) : SNSException(description, null)
}

class SNSGeneralException(message: String, val code: String? = null) : SNSException(message, null)
