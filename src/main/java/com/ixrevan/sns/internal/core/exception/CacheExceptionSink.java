/*
 * Crash reporter that turns a throwable and its details into a LogParams record, serializes it to
 * UTF-8 JSON bytes, and hands them to a LogCacher as a suspending write.
 */
package com.ixrevan.sns.internal.core.exception;

import com.ixrevan.sns.internal.features.data.model.common.LogParams;
import com.ixrevan.sns.internal.log.cacher.LogCacher;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CacheExceptionSink implements CrashReporter {

    public final LogCacher sink;

    public CacheExceptionSink(LogCacher logCacher) {
        this.sink = logCacher;
    }

    @Override
    public Object handle(Thread thread, Throwable throwable, String details, Continuation<? super Unit> continuation) {
        Object result = this.sink.write(buildLogParams(details, throwable).toJson().getBytes(java.nio.charset.StandardCharsets.UTF_8), (Continuation) continuation);
        // Kotlin coroutine convention: the suspension marker is passed back so the caller
        // suspends; any other value from write is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public static LogParams buildLogParams(String details, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        // The first stack frame is where the throwable was created or thrown; firstOrNull gives
        // null for an empty trace, which leaves location as "unknown" and the file name null.
        StackTraceElement stackTraceElement = (StackTraceElement) ArraysKt.firstOrNull(throwable.getStackTrace());
        String location = "unknown";
        if (stackTraceElement != null) {
            location = stackTraceElement.getFileName() + ':' + stackTraceElement.getLineNumber();
        }
        String message = throwable.getMessage();
        // Null details or a null message become empty strings so those fields are never null; the
        // full printed stack trace goes in the last argument.
        return new LogParams("uncaughtException", location, null, stackTraceElement != null ? stackTraceElement.getFileName() : null, details != null ? details : "", message != null ? message : "", null, stringWriter.toString());
    }
}
