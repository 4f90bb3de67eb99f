/*
 * Registers a Flutter plugin whose attach and detach hooks do nothing, so the engine binding sets
 * up no state.
 */
package com.torradex.flutter_live_updates_firebase

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterLiveUpdatesFirebasePlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit
}
