/*
 * Crash reporter that builds a Sentry event from the crashing thread, the throwable and the
 * details, then passes it to an EventCacher as a suspending send.
 */
package com.ixrevan.sns.internal.core.exception;

import com.ixrevan.sentry.SentryEvent;
import com.ixrevan.sentry.SentryEventFactory;
import com.ixrevan.sns.internal.log.cacher.EventCacher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SentryExceptionSink implements CrashReporter {

    public final SentryEventFactory eventFactory;

    public final EventCacher cacher;

    public SentryExceptionSink(SentryEventFactory sentryEventFactory, EventCacher eventCacher) {
        this.eventFactory = sentryEventFactory;
        this.cacher = eventCacher;
    }

    @Override
    public Object handle(Thread thread, Throwable throwable, String details, Continuation<? super Unit> continuation) {
        SentryEvent sentryEvent = this.eventFactory.create(thread, throwable, details);
        // When the factory returns no event, nothing is sent and the call completes at once.
        if (sentryEvent == null) {
            return Unit.INSTANCE;
        }
        Object result = this.cacher.send(sentryEvent, continuation);
        // The suspension marker is passed back so the caller suspends; any other result from send
        // is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
