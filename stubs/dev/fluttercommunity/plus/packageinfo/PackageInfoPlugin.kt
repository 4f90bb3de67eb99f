// Stand-in for the package_info_plus Flutter plug-in: only the members the app calls (the worker's engine adds it).
package dev.fluttercommunity.plus.packageinfo

import io.flutter.embedding.engine.plugins.FlutterPlugin

class PackageInfoPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
