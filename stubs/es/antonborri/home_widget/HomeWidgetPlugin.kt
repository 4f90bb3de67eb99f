// Stand-in for the home_widget Flutter plug-in: only the members the app calls. Widget data lives
// in the SharedPreferences file HomeWidgetPreferences, as the app's widget code expects.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences
import io.flutter.embedding.engine.plugins.FlutterPlugin

class HomeWidgetPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    companion object {
        @JvmStatic
        fun getData(context: Context): SharedPreferences =
            context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
    }
}
