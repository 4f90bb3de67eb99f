package com.ixrevan.sns.core.data.model

/**
 * What the host app hands the SDK for a launch: [strings] (key -> text) replace the server's.
 */
data class SNSInitConfig(val strings: Map<String, String>? = null)
