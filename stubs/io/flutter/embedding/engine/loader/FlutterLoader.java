// Stand-in for the Flutter embedding (the engine can't be had here): only the members the app calls.
// There are no Dart assets to load: initialisation only records that it happened.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;

public class FlutterLoader {
    private volatile boolean initialized;

    public boolean initialized() {
        return initialized;
    }

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationCompleteAsync(Context applicationContext, String[] args, Handler callbackHandler,
            Runnable callback) {
        initialized = true;
        callbackHandler.post(callback);
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
