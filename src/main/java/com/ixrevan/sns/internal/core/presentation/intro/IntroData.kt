package com.ixrevan.sns.internal.core.presentation.intro

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import org.json.JSONArray
import org.json.JSONObject

/**
 * The intro content of a step and scene as the intro renderer takes it (title, subtitle,
 * contentBlocks, actionTitle, disclaimer). The server's strings hold it as a JSON object under
 * [key]; a document type's own content comes before the step's.
 */
internal class IntroData(
    strings: LocalizedStrings?,
    sourceId: String,
    docSetId: String?,
    stepName: String?,
    isPrivacyProcess: Boolean,
) {
    val data: Map<String, Any?> = listOfNotNull(docSetId, sourceId)
        .firstNotNullOfOrNull { step -> strings?.strings?.get(key(step, stepName)) }
        ?.let { toMap(JSONObject(it)) }
        ?.let { if (isPrivacyProcess) it - "disclaimer" else it }
        .orEmpty()

    companion object {
        fun key(step: String, scene: String?) = "sns_step_${step}_${scene ?: IntroScene.INIT.sceneName}_instructions"

        private fun toMap(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { toValue(json.get(it)) }

        private fun toValue(value: Any?): Any? = when (value) {
            is JSONObject -> toMap(value)
            is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}
