// Stand-in for the Flutter embedding (the engine can't be had here): only the members the app calls.
package io.flutter.plugin.common;

/** An error envelope that came back over a method channel. */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
