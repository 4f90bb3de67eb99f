// Stand-in for the rhttp Flutter plug-in: only the members the app calls (the worker's engine adds it).
package com.flutter_rust_bridge.rhttp

import io.flutter.embedding.engine.plugins.FlutterPlugin

class RhttpPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
