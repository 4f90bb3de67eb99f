/*
 * Each check is kept as a lambda or a lazy value, so neither the package manager nor the class
 * lookup is touched until a value is first read. The secondary constructor binds the lambdas to
 * the app context, while the primary one takes them directly.
 */
package com.ixrevan.sns.internal.features.domain.mrtd

import android.content.pm.PackageManager
import com.ixrevan.sns.internal.core.common.ClassUtils
import com.ixrevan.sns.internal.core.common.NfcAdapterStatus
import com.ixrevan.sns.internal.core.common.getNfcState
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.log.AppLogger

/** Наличие NFC-функционала (модуль + capability + разрешение NFC в манифесте). */
internal class NfcAvailability(
    val capabilityProvider: () -> NfcAdapterStatus,
    private val moduleCheck: () -> Boolean,
) {

    constructor(coreDependencies: CoreDependencies) : this(
        capabilityProvider = { coreDependencies.context.getNfcState() },
        moduleCheck = {
            val context = coreDependencies.context
            kotlin.runCatching {
                // Any exception from the package manager, or an absent permission list, counts as
                // false.
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    .requestedPermissions?.contains("android.permission.NFC") ?: false
            }.getOrNull() ?: false
        },
    )

    /**
     * Computed once, on first access. The result depends only on the class lookup; the adapter
     * state is logged here but not used.
     */
    val moduleEnabled = lazy {
        ClassUtils.isClassPresent(NFC_PACKAGE_NAME + ".BuildConfig").also { nfcEnabled ->
            AppLogger.d("SumSubNfc", "NFC module enabled: $nfcEnabled")
            AppLogger.d("SumSubNfc", "NFC has capability: ${hasNfcCapability(capabilityProvider())}")
        }
    }

    /**
     * Evaluates moduleCheck, the manifest NFC permission lookup, on first access and then caches
     * the result.
     */
    val hasCapability = lazy { moduleCheck() }

    companion object {
        private const val NFC_PACKAGE_NAME = "com.ixrevan.sns.nfc"

        fun hasNfcCapability(state: NfcAdapterStatus): Boolean {
            // An adapter that is on or off counts; a device without one does not.
            val capability = state == NfcAdapterStatus.ON || state == NfcAdapterStatus.OFF
            AppLogger.d("SumSubNfc", "NFC message: ${state.name}")
            return capability
        }
    }
}
