/*
 * Connects a Flutter engine to the native live-update core. A serial background method channel
 * hands each call to BridgeDispatcher, and three durable event streams carry stored events,
 * push-token events and interactions. Activity intents that carry an interaction are recorded
 * through InteractionCore. onAttachedToEngine must run first, because it creates the dispatcher
 * and the core. onDetachedFromEngine clears them, so later method calls fail with internalFailure
 * and intents are ignored. The launch intent is recorded with markInitial true, and intents that
 * arrive later are recorded with false.
 */
package com.torradex.flutter_live_updates

import android.content.Intent
import android.util.Log

import com.torradex.flutter_live_updates.core.InteractionCore
import com.torradex.flutter_live_updates.core.LiveUpdatesCore
import com.torradex.flutter_live_updates.core.NativeHintKind

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.StandardMethodCodec

class FlutterLiveUpdatesPlugin : FlutterPlugin, MethodChannel.MethodCallHandler,
    ActivityAware, PluginRegistry.NewIntentListener {
    private var dispatcher: BridgeDispatcher? = null
    private var interactionCore: InteractionCore? = null
    private var methodChannel: MethodChannel? = null
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Holds the three stream handlers created at engine attach; each one is detached and the list
     * is emptied at engine detach.
     */
    private val streamHandlers = mutableListOf<DurableEventStreamHandler>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        val core = LiveUpdatesCore.from(context)
        interactionCore = core
        // Capabilities are passed as a lambda, so they are computed whenever the dispatcher
        // invokes it rather than once here.
        dispatcher = BridgeDispatcher(core, { core.capabilities(context).toMap() })
        // A serial task queue keeps method calls off the main thread and handles them one at a
        // time, in arrival order.
        val methodTaskQueue =
            binding.binaryMessenger.makeBackgroundTaskQueue(
                BinaryMessenger.TaskQueueOptions().setIsSerial(true),
            )
        methodChannel = MethodChannel(
            binding.binaryMessenger,
            LiveUpdatesChannels.METHODS,
            StandardMethodCodec.INSTANCE,
            methodTaskQueue,
        ).also { it.setMethodCallHandler(this) }
        // Each reader fetches at most 100 items past the cursor; the handler keeps reading pages
        // until one comes back empty.
        streamHandlers += DurableEventStreamHandler(NativeHintKind.EVENTS) { cursor ->
            core.readEvents(cursor, 100).items.map(PlatformCodec::nativeEventToMap)
        }.attach(binding, LiveUpdatesChannels.EVENTS)
        streamHandlers += DurableEventStreamHandler(NativeHintKind.PUSH_TOKENS) { cursor ->
            core.readPushTokenEvents(cursor, 100).items.map(PlatformCodec::pushTokenToMap)
        }.attach(binding, LiveUpdatesChannels.PUSH_TOKEN_EVENTS)
        streamHandlers += DurableEventStreamHandler(NativeHintKind.INTERACTIONS) { cursor ->
            core.readInteractions(cursor, 100).items.map(PlatformCodec::interactionToMap)
        }.attach(binding, LiveUpdatesChannels.INTERACTIONS)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addOnNewIntentListener(this)
        // After an interaction is recorded, its flu_activity_id extra is removed, so re-attaching
        // after a configuration change finds no extra and does not record the same launch intent
        // twice.
        consumeInteraction(binding.activity.intent, markInitial = true)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
        onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onDetachedFromActivity() {
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    /**
     * Returns true only when the interaction was recorded, which marks the intent as handled.
     */
    override fun onNewIntent(intent: Intent): Boolean = consumeInteraction(intent, false)

    private fun consumeInteraction(intent: Intent?, markInitial: Boolean): Boolean {
        if (intent == null ||
            intent.action != "com.torradex.flutter_live_updates.ACTION_INTERACTION" ||
            !intent.hasExtra("flu_activity_id")
        ) return false
        // After engine detach the core is null, so intents are left unhandled.
        val core = interactionCore ?: return false
        return try {
            recordInteraction(intent, core, markInitial)
        } catch (error: Exception) {
            Log.e("FlutterLiveUpdates", "点击事件持久化失败", error)
            false
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val bridge = dispatcher
        // The dispatcher is null before engine attach and after engine detach.
        if (bridge == null) {
            result.error("internalFailure", "Flutter engine 已分离", null)
            return
        }
        try {
            result.success(bridge.dispatch(call.method, call.arguments))
        } catch (_: UnsupportedBridgeMethod) {
            result.notImplemented()
        } catch (error: BridgeException) {
            result.error(error.code, error.message, error.details)
        } catch (error: RuntimeException) {
            result.error("internalFailure", error.message ?: "Android bridge 内部失败", null)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        dispatcher = null
        interactionCore = null
        // Also removes the new-intent listener, in case the activity binding was not released
        // first.
        onDetachedFromActivity()
        // Detaching each handler removes its listener from the hint bus and drops its sink.
        streamHandlers.forEach { it.detach() }
        streamHandlers.clear()
    }

    private fun recordInteraction(
        intent: Intent,
        core: InteractionCore,
        markInitial: Boolean,
    ): Boolean {
        // If any required extra is missing, nothing is recorded and the extras stay on the intent.
        val activityId = intent.getStringExtra("flu_activity_id") ?: return false
        val businessId = intent.getStringExtra("flu_business_id") ?: return false
        val activityType = intent.getStringExtra("flu_activity_type") ?: return false
        val presentation = intent.getStringExtra("flu_presentation_type") ?: return false
        val routePath = intent.getStringExtra("flu_route_path") ?: return false
        // If the route arrays are missing, they become empty, which yields an empty parameter map.
        val routeKeys = intent.getStringArrayExtra("flu_route_keys") ?: emptyArray()
        val routeValues = intent.getStringArrayExtra("flu_route_values") ?: emptyArray()
        // Keys and values must pair up, stay within 16 entries and contain no duplicate keys.
        if (routeKeys.size != routeValues.size ||
            routeKeys.size > 16 ||
            routeKeys.toSet().size != routeKeys.size
        ) return false
        // For example, keys ["id","tab"] with values ["7","home"] give {id=7, tab=home}.
        val parameters = routeKeys.indices.associate { routeKeys[it] to routeValues[it] }
        core.recordInteraction(
            activityId,
            businessId,
            activityType,
            presentation,
            routePath,
            parameters,
            markInitial,
        )
        // Only this extra is removed, and that is enough to make hasExtra fail on any later pass
        // over the same intent.
        intent.removeExtra("flu_activity_id")
        return true
    }
}
