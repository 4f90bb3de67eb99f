package com.ixrevan.sns.internal.features.data.model.common

/**
 * A review answer as the server words it ([value]).
 */
enum class AnswerType(val value: String) {
    Green("GREEN"), Yellow("YELLOW"), Red("RED"), Ignored("IGNORED"), Error("ERROR")
}
