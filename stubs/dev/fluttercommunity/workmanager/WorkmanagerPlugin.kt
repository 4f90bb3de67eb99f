// Stand-in for the workmanager Flutter plug-in: only the members the app calls. A task's input is
// WorkManager Data: its name, its unique work name and its payload as JSON.
package dev.fluttercommunity.workmanager

import androidx.work.Data
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.json.JSONArray
import org.json.JSONObject

private const val TASK_NAME = "taskName"
private const val UNIQUE_NAME = "uniqueName"
private const val PAYLOAD = "payload"

class WorkmanagerPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}

fun buildTaskInputData(taskName: String, payload: Map<String, Any?>, uniqueName: String): Data =
    Data.Builder()
        .putString(TASK_NAME, taskName)
        .putString(UNIQUE_NAME, uniqueName)
        .putString(PAYLOAD, JSONObject(payload).toString())
        .build()

/** The payload of a task's input data as maps, lists and plain values, or null when it has none. */
fun Map<String, Any>.decodePayload(): Map<String, Any?>? =
    (this[PAYLOAD] as? String)?.let { decode(JSONObject(it)) as Map<String, Any?> }

private fun decode(value: Any?): Any? = when (value) {
    is JSONObject -> value.keys().asSequence().associateWith { decode(value.get(it)) }
    is JSONArray -> (0 until value.length()).map { decode(value.get(it)) }
    JSONObject.NULL -> null
    else -> value
}
