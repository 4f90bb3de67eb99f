// Stand-in for the Flutter embedding (the engine can't be had here): only the members the app calls,
// plus the Dart side's end of the channels. There is no Dart VM: the "Dart side" is Java code in
// the same process (the README's example, the tests) that talks through dartMessenger(), and an
// entrypoint runs the DartProgram set for it.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private static volatile DartProgram program;

    /** Handlers of the platform side: messages from Dart reach them. */
    private final Side platform = new Side();
    /** Handlers of the Dart side: messages from the platform reach them. */
    private final Side dart = new Side();
    private final BinaryMessenger platformMessenger = new Messenger(platform, dart);
    private final BinaryMessenger dartMessenger = new Messenger(dart, platform);

    /** What runs when an entrypoint is executed: the Dart code that this process can't run. */
    public interface DartProgram {
        void run(DartEntrypoint entrypoint, BinaryMessenger dartMessenger);
    }

    public static void setProgram(DartProgram dartProgram) {
        program = dartProgram;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart side's messenger: it sends to the platform's handlers and takes the platform's messages. */
    public BinaryMessenger dartMessenger() {
        return dartMessenger;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        DartProgram current = program;
        if (current == null) {
            Log.w(TAG, "No Dart program for " + entrypoint.dartEntrypointFunctionName);
            return;
        }
        current.run(entrypoint, dartMessenger);
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platformMessenger.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platformMessenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformMessenger.setMessageHandler(channel, handler);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        platformMessenger.setMessageHandler(channel, handler, taskQueue);
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue(TaskQueueOptions options) {
        return platformMessenger.makeBackgroundTaskQueue(options);
    }

    /** Ends the queues; later messages find no handler. */
    public void shutdown() {
        platform.clear();
        dart.clear();
    }

    /** One side's end: it sends to the other side's handlers and registers its own. */
    private static final class Messenger implements BinaryMessenger {
        private final Side own;
        private final Side other;

        Messenger(Side own, Side other) {
            this.own = own;
            this.other = other;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            other.deliver(channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            own.set(channel, handler, null);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
            own.set(channel, handler, taskQueue);
        }

        @Override
        public TaskQueue makeBackgroundTaskQueue(TaskQueueOptions options) {
            return new BackgroundQueue(options.getIsSerial()
                    ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool());
        }
    }

    private static final class BackgroundQueue implements TaskQueue {
        final ExecutorService executor;

        BackgroundQueue(ExecutorService executor) {
            this.executor = executor;
        }
    }

    private static final class Registration {
        final BinaryMessageHandler handler;
        final Executor executor;

        Registration(BinaryMessageHandler handler, Executor executor) {
            this.handler = handler;
            this.executor = executor;
        }
    }

    /** One side's handlers. A handler without a task queue runs on the main thread. */
    private static final class Side {
        private final Map<String, Registration> handlers = new ConcurrentHashMap<>();

        void set(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
            if (handler == null) {
                Registration old = handlers.remove(channel);
                if (old != null && old.executor instanceof ExecutorService) ((ExecutorService) old.executor).shutdown();
                return;
            }
            handlers.put(channel, new Registration(handler,
                    taskQueue instanceof BackgroundQueue ? ((BackgroundQueue) taskQueue).executor : null));
        }

        void deliver(String channel, ByteBuffer message, BinaryReply callback) {
            Registration registration = handlers.get(channel);
            BinaryReply reply = callback == null ? ignored -> { } : callback;
            if (registration == null) {
                reply.reply(null);
                return;
            }
            Runnable task = () -> {
                try {
                    registration.handler.onMessage(message, reply);
                } catch (RuntimeException error) {
                    Log.e(TAG, "Uncaught exception in a handler of " + channel, error);
                    reply.reply(null);
                }
            };
            if (registration.executor != null) {
                registration.executor.execute(task);
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }

        void clear() {
            for (String channel : handlers.keySet()) set(channel, null, null);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
