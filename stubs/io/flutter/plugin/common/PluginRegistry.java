// Stand-in for the Flutter embedding (the engine can't be had here): only the members the app calls.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
