/*
 * Builds a device fingerprint map, or returns null when the fingerprint feature flag is off. It
 * first suspends until the fingerprinter task hands back its map, then copies that map into a
 * mutable map. It then adds root checks read from the repository's current states, virtual-camera
 * file statuses and traces, and an emulator flag. Each group goes through MapUtils.normalize
 * before it is merged, and since putAll overwrites, a later group replaces any earlier key of the
 * same name.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.fingerprint.FingerprintCallback
import com.ixrevan.sns.internal.fingerprint.FingerprintTask
import com.ixrevan.sns.internal.fingerprint.Fingerprinter2
import com.ixrevan.sns.internal.fingerprint.tools.threading.ThreadRunner
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.util.camera.VirtualFileChecker
import com.ixrevan.sns.internal.util.camera.XposedVirtualCameraDirectory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class FingerprintCollector(
    private val fingerprinter: Fingerprinter2,
    private val repository: CommonDataSource,
    private val virtualCamera: VirtualFileChecker,
) {

    suspend fun collectFingerprint(): Map<String, Any?>? {
        if (!FeatureFlags.fingerprint.isEnabled()) {
            AppLogger.d("Fingerprinter", "Fingerprint is disabled")

            return null
        }

        AppLogger.d("Fingerprinter", "Fingerprint is enabled, collecting...")

        // The callback is given the continuation, so this call stays suspended until something
        // resumes it with a map; the task gets the same callback for both of its callback
        // parameters.
        var fp = suspendCoroutine { continuation ->
            val callback = FingerprintCallback(continuation)
            val task = FingerprintTask(fingerprinter, callback, callback)

            // If the task could not be started, finish with an empty fingerprint.
            ThreadRunner.run(task)
                .exceptionOrNull()
                ?.let {
                    continuation.resume(emptyMap())
                }

        }.toMutableMap()

        // Each repository state is read once through .value, so the map holds whatever the checks
        // hold at this moment, not later updates.
        repository.rootSentry.state.value.let { rootSentryCheck ->
            fp.putAll(
                MapUtils.normalize(
                    mapOf(
                        "root_sentry_checkTestKeys" to rootSentryCheck.testKeys,
                        "root_sentry_checkRootFiles" to rootSentryCheck.rootFiles,
                        "root_sentry_checkSUExist" to rootSentryCheck.suExists,
                        "root_sentry_checkRootPackages" to rootSentryCheck.rootPackages
                    )
                )
            )
        }

        repository.rootBeer.state.value.let { rootBeerConfig ->
            fp.putAll(MapUtils.normalize(rootBeerConfig.asMap()))
        }


        // The isRooted entry is derived from the two checks, for example binary false and magisk
        // true gives true.
        repository.binaryRoot.state.value.let { binaryRootCheck ->
            fp.putAll(
                MapUtils.normalize(
                    mapOf(
                        "sns_root_checkForBinary" to binaryRootCheck.binary,
                        "sns_root_checkForMagiskBinary" to binaryRootCheck.magisk,
                        "sns_root_isRooted" to (binaryRootCheck.binary || binaryRootCheck.magisk)
                    )
                )
            )
        }

        val xposedInternalItems = virtualCamera.getFileStatuses(XposedVirtualCameraDirectory.INTERNAL)
        val xposedExternalItems = virtualCamera.getFileStatuses(XposedVirtualCameraDirectory.EXTERNAL)

        // The traces are joined into one value, so ["a", "b"] becomes "a, b".
        val xposedTracesItem = "xposed_traces" to virtualCamera.controller.run { traces.joinToString(", ") }

        fp.putAll(MapUtils.normalize(
            (xposedInternalItems + xposedExternalItems).associate { it.toPair() } + xposedTracesItem
        ))

        // The flag is stored as the text "true" or "false", not as a Boolean.
        fp["is_emulator"] = repository.emulatorChecker.isEmulator().toString()

        AppLogger.d("Fingerprinter", "Fingerprint size: ${fp.size}")

        return fp
    }

}
