// Stand-in for the Flutter embedding (the engine can't be had here): only the members the app calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages to the other side of a channel and takes the ones that come in. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);

    default TaskQueue makeBackgroundTaskQueue() {
        return makeBackgroundTaskQueue(new TaskQueueOptions());
    }

    TaskQueue makeBackgroundTaskQueue(TaskQueueOptions options);

    /** A queue that handlers run on, off the main thread. */
    interface TaskQueue {}

    class TaskQueueOptions {
        private boolean isSerial = true;

        public boolean getIsSerial() {
            return isSerial;
        }

        public TaskQueueOptions setIsSerial(boolean isSerial) {
            this.isSerial = isSerial;
            return this;
        }
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
