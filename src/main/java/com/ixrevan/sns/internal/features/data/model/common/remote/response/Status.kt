package com.ixrevan.sns.internal.features.data.model.common.remote.response

/** The status of a checked confirmation code (CodeResponse.status). */
enum class Status(val value: String) {
    VERIFIED("VERIFIED"),
    REJECTED("REJECTED"),
}
