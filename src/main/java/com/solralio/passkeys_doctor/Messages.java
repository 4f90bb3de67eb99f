package com.solralio.passkeys_doctor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Generated class from Pigeon. */
public class Messages {

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java.*/
  public interface WebCredentialsApi {
    /**
     * Returns one entry per signing certificate; the list is sent to Dart as the success value.
     */
    List<String> getFingerprints();

    /** The codec used by WebCredentialsApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return PigeonCodec.INSTANCE;
    }
    /**
     * Sets up an instance of `WebCredentialsApi` to handle messages through the `binaryMessenger`.
     */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable WebCredentialsApi api) {
      setUp(binaryMessenger, "", api);
    }
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @NonNull String messageChannelSuffix, @Nullable WebCredentialsApi api) {
      // A non-empty suffix is joined with a dot: suffix "foo" gives channel name
      // "...getFingerprints.foo", and an empty suffix leaves the base name unchanged.
      messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.solralio_auth_doctor.WebCredentialsApi.getFingerprints" + messageChannelSuffix,
                getCodec());
        // A null api clears the handler, which is how the plugin unregisters on detach.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                try {
                  // On success the reply is a one-element list holding the result.
                  wrapped.add(0, api.getFingerprints());
                } catch (Throwable exception) {
                  // Every Throwable is caught, so the caller always gets a reply, as a
                  // three-element error list instead of a hanging call.
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
  /**
   * Adds no custom types: both overrides delegate, so only standard codec values can cross this
   * channel.
   */
  private static class PigeonCodec extends StandardMessageCodec {
    public static final PigeonCodec INSTANCE = new PigeonCodec();

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      return super.readValueOfType(type, buffer);
    }
    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      super.writeValue(stream, value);
    }
  }
  /**
   * Error class for passing custom error details to Flutter via a thrown PlatformException.
   * @see FlutterError#FlutterError
   */
  public static class FlutterError extends RuntimeException {
    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;
    /**
     * Constructs a `FlutterError`.
     *
     * @param code The error code.
     * @param message The error message.
     * @param details The error details. Must be a datatype supported by the api codec.
     */
    public FlutterError(@NonNull String code, @NonNull String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }


  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // The error reply always has three entries, in this order: code, message, details.
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Other exceptions fill the same three slots with the exception text, the class simple name,
      // and the cause plus the stack trace.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }
}
