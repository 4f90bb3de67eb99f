/*
 * Runs a Dart background entrypoint in a headless Flutter engine and turns what it reports into a
 * WorkManager result. doWork bounds the whole run with a timeout on the main dispatcher.
 * runDartRefresh makes sure the Flutter loader is initialized, builds an engine with a fixed
 * plugin set, and opens a method channel. The channel hands the worker's input data to Dart on
 * "input" and finishes the run when Dart sends "complete". The channel handler is always cleared
 * and the engine always destroyed, whatever the outcome.
 */
package com.seltarel.torradex.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.flutter_rust_bridge.rhttp.RhttpPlugin
import com.torradex.torradex_plugin.TorradexPlugin
import dev.fluttercommunity.plus.packageinfo.PackageInfoPlugin
import dev.fluttercommunity.workmanager.WorkmanagerPlugin
import dev.fluttercommunity.workmanager.decodePayload
import es.antonborri.home_widget.HomeWidgetPlugin
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class MarketWidgetWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {
    /**
     * A null from withTimeoutOrNull means the 60 s limit passed before Dart called "complete", so
     * the work is retried rather than failed; any other exception ends as failure.
     */
    override suspend fun doWork(): Result = try {
        withTimeoutOrNull(WORKER_TIMEOUT_MS) {
            withContext(Dispatchers.Main) { runDartRefresh() }
        } ?: run {
            Log.w(TAG, "Android widget worker timed out")
            Result.retry()
        }
    } catch (error: CancellationException) {
        // Rethrown so that when WorkManager stops the worker, cancellation propagates instead of
        // being reported as a failure.
        throw error
    } catch (error: Exception) {
        Log.w(TAG, "Android widget worker failed: ${error.javaClass.simpleName}")
        Result.failure()
    }

    private suspend fun runDartRefresh(): Result {
        val loader = FlutterInjector.instance().flutterLoader()
        // Initialization runs only once per process; later runs skip straight to building the
        // engine.
        if (!loader.initialized()) {
            loader.startInitialization(applicationContext)
            // Suspends until the loader's async completion callback fires on the main looper,
            // because the app bundle path is read from this loader below.
            suspendCancellableCoroutine<Unit> { continuation ->
                loader.ensureInitializationCompleteAsync(
                    applicationContext,
                    null,
                    Handler(Looper.getMainLooper()),
                ) {
                    // The guard skips resuming a continuation that was already cancelled, for
                    // example by the timeout.
                    if (continuation.isActive) continuation.resume(Unit)
                }
            }
        }

        // Automatic plugin registration is turned off here, so Dart code on this engine can reach
        // only the plugins added just below.
        val engine = FlutterEngine(applicationContext, null, false)
        return try {
            engine.plugins.apply {
                add(HomeWidgetPlugin())
                add(TorradexPlugin())
                add(PackageInfoPlugin())
                add(SharedPreferencesPlugin())
                add(WorkmanagerPlugin())
                add(RhttpPlugin())
            }
            val channel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                MARKET_WIDGET_CHANNEL,
            )
            try {
                // Waits until the Dart dispatcher reports completion over the channel.
                suspendCancellableCoroutine<Result> { continuation ->
                    channel.setMethodCallHandler { call, handlerResult ->
                        when (call.method) {
                            "input" -> handlerResult.success(inputData.keyValueMap.decodePayload())
                            "complete" -> {
                                handlerResult.success(null)
                                // Only the first "complete" resumes the worker; repeated calls are
                                // still acknowledged but change nothing.
                                if (continuation.isActive) {
                                    continuation.resume(resultForDartCompletion(call.arguments))
                                }
                            }

                            else -> handlerResult.notImplemented()
                        }
                    }
                    engine.dartExecutor.executeDartEntrypoint(
                        DartExecutor.DartEntrypoint(
                            loader.findAppBundlePath(),
                            MARKET_WIDGET_BACKGROUND_LIBRARY,
                            MARKET_WIDGET_BACKGROUND_ENTRYPOINT,
                        ),
                    )
                }
            } finally {
                // Detaching the handler keeps late channel calls from touching a continuation that
                // has already finished.
                channel.setMethodCallHandler(null)
            }
        } finally {
            // Runs on success, timeout, cancellation or exception, so no engine outlives the
            // worker run.
            engine.destroy()
        }
    }

    companion object {
        private const val TAG = "MarketWidget"
        private const val WORKER_TIMEOUT_MS = 60_000L
        private const val MARKET_WIDGET_CHANNEL = "com.torradex.market.widget.worker"
        private const val MARKET_WIDGET_BACKGROUND_LIBRARY = "package:torradex/app/market_widget_background.dart"
        private const val MARKET_WIDGET_BACKGROUND_ENTRYPOINT = "androidMarketWidgetDispatcher"

        /**
         * Only a Boolean gives success or retry: "complete" with true becomes success and false
         * becomes retry, while null or any other value becomes failure.
         */
        fun resultForDartCompletion(value: Any?): Result = when (value) {
            true -> Result.success()
            false -> Result.retry()
            else -> Result.failure()
        }
    }
}
