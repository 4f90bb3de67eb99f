/*
 * Replaces the process-wide default uncaught-exception handler with a CrashHandler built from a
 * CrashFilter over sdkPackages, a Sentry-event reporter and a disk-cache reporter, a
 * pending-reports callback, and the previous default handler. install runs under a lock and an
 * installed flag, so each installer instance installs at most once. createCacheSink needs an
 * initialized session, because the session URL goes into the SentryConfig; if it is not
 * initialized, install throws before any handler is replaced.
 */
package com.ixrevan.sns.internal.core.exception;

import android.content.Context;

import com.ixrevan.sentry.SentryEventFactory;
import com.ixrevan.sns.internal.core.common.SentryConfig;
import com.ixrevan.sns.internal.core.common.SNSSession;
import com.ixrevan.sns.internal.core.common.SNSSessionHolder;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.log.cacher.CacherRegistry;
import com.ixrevan.sns.internal.log.cacher.EventCacher;
import com.ixrevan.sns.internal.log.cacher.LogCacher;

import java.io.File;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ExceptionHandlerInstaller {

    /* Package prefixes passed to the crash filter. */
    public static final Set<String> sdkPackages = SetsKt.setOf(new String[]{"com.ixrevan", "de.authada", "org.jmrtd", "com.kinegram", "com.twilio"});
    /**
     * Set only under lock, after the new handler is in place; every later install call on this
     * instance returns early.
     */
    public boolean installed;

    /**
     * The default handler that was active before install; null when none had been set.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public final Object lock = new Object();

    public final void install(Context context, CoreDependencies dependencies) {
        synchronized (this.lock) {
            if (this.installed) {
                return;
            }
            // Read before the replacement so the earlier handler goes to CrashHandler instead of
            // being lost.
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Built before setDefaultUncaughtExceptionHandler, so a failed session check throws
            // while the old handler is still active and installed stays false.
            CacheExceptionSink cacheExceptionSink = createCacheSink(context, dependencies);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(new CrashFilter(sdkPackages), CollectionsKt.listOf(new CrashReporter[]{new SentryExceptionSink(new SentryEventFactory(dependencies.context), (EventCacher) dependencies.eventCacher.getValue()), cacheExceptionSink}), new PendingReportsLambda(dependencies), defaultUncaughtExceptionHandler));
            this.defaultHandler = defaultUncaughtExceptionHandler;
            this.installed = true;
            Unit unit = Unit.INSTANCE;
        }
    }

    public static CacheExceptionSink createCacheSink(Context context, CoreDependencies coreDependencies) {
        if (!SNSSessionHolder.initialized) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        SNSSession session = SNSSessionHolder.session;
        SentryConfig sentryConfig = new SentryConfig(context, session.getUrl(), coreDependencies.settings, coreDependencies.pendingReportSender);
        File cacheDir = context.getCacheDir();
        LogCacher logCacher = new LogCacher("SNSExceptionSink", sentryConfig, cacheDir, 12);
        // Adds the cacher to the shared registry; each call adds another one, and install's guard
        // limits this to one per installer.
        CacherRegistry.sinks.add(logCacher);
        return new CacheExceptionSink(logCacher);
    }
}
