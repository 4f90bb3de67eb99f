/*
 * Runs permission requests as a state machine published through state. requestPermission emits
 * RequestRuntimePermissions and suspends on a shared deferred. onRuntimeResult or onSettingsResult
 * then resolve it or move to the settings dialog or a new request. Every reported set is cached
 * for later checks, and changes between reports go to permissionChanges.
 */
package com.ixrevan.sns.internal.core.presentation.android

import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

/**
 * Requests the runtime permissions of [permissionItems] and tracks their state.
 */
class PermissionRequester(
    private val logger: TaggedLogger,
    val permissionItems: Set<PermissionItem>,
) {

    /**
     * Non-null runtime permission strings of the items; when empty, requestPermission grants
     * without asking.
     */
    private val runtimePermissions: Set<String> = permissionItems.mapNotNull { it.permission }.toSet()

    internal val mutableState = MutableStateFlow<PermissionRequest2>(IdleState)
    val state: StateFlow<PermissionRequest2> = mutableState.asStateFlow()

    // Last reported permission set; null until the first result arrives.
    internal val grantedPermissions = MutableStateFlow<Set<PermissionItem>?>(null)

    /**
     * Carries granted.isEmpty() each time a reported set differs from the previous one.
     */
    private val permissionChannel: Channel<Boolean> = Channel(Channel.BUFFERED)
    val permissionChanges: Flow<Boolean> = permissionChannel.receiveAsFlow()

    /**
     * Previous reported set, used only to detect changes; null before the first report, so the
     * first report sends nothing.
     */
    private var lastPermissions: Set<PermissionItem>? = null

    /**
     * Deferred shared by all callers of requestPermission until resolve completes it.
     */
    private var pendingRequest: CompletableDeferred<PermissionResult>? = null

    suspend fun checkPermissions(): Map<String, Boolean> {
        val permissions = grantedPermissions.filterNotNull().first()
        val permissionIds = permissions.map { it.id }
        // Groups items by payload value; a group maps to true when not all its ids were reported,
        // e.g. ids a and b with only a reported gives true.
        return permissionItems
            .groupBy { it.payload.value }
            .mapValues { (_, items) -> !permissionIds.containsAll(items.map { it.id }) }
    }

    suspend fun peekPermissions(): PermissionResult {
        // Waits up to TIMEOUT (5 seconds) for a first report; a timeout yields DeniedResult.
        val granted = withTimeoutOrNull(TIMEOUT) {
            grantedPermissions.filterNotNull().first()
        } ?: return DeniedResult.also {
            log("peekPermissions: timed out -> Denied")
        }

        return when (findMissingPermission(granted)) {
            null -> GrantedResult
            else -> DeniedResult
        }.also { log("peekPermissions: $it") }
    }

    /**
     * Handles the result of the runtime permission request.
     */
    fun onRuntimeResult(granted: Set<PermissionItem>) {
        grantedPermissions.value = granted
        if (lastPermissions != null && lastPermissions != granted) {
            permissionChannel.trySend(granted.isEmpty())
        }
        lastPermissions = granted

        // Acts only while a request is pending and the state awaits this kind of result; otherwise
        // the report is only cached.
        if (pendingRequest == null || state.value != AwaitingRuntimeResult) return

        val missing = findMissingPermission(granted)

        if (missing == null) {
            log("runtime result: granted")
            resolve(GrantedResult)
        } else {
            log("runtime result: denied, missing ${missing.permission} -> settings dialog")
            mutableState.value = ShowingSettingsDialog(missing)
        }
    }

    /**
     * Handles the permission set after returning from the settings screen.
     */
    fun onSettingsResult(granted: Set<PermissionItem>) {
        grantedPermissions.value = granted
        if (lastPermissions != null && lastPermissions != granted) {
            permissionChannel.trySend(granted.isEmpty())
        }
        lastPermissions = granted

        if (pendingRequest == null || state.value != AwaitingSettingsResult) return

        val stillMissing = findMissingPermission(granted)

        if (stillMissing == null) {
            log("settings return: all required granted")
            resolve(GrantedResult)
        } else {
            // Asks again for every runtime permission, not only the missing one, while the request
            // stays pending.
            log("settings return: still missing ${stillMissing.permission}, re-requesting")
            // Request the runtime permissions again.
            mutableState.value = RequestRuntimePermissions(runtimePermissions)
        }
    }

    suspend fun requestPermission(): PermissionResult {
        // Concurrent callers join the in-flight request instead of starting another.
        pendingRequest?.let {
            log("requestPermission: awaiting in-flight request")
            return it.await()
        }

        // A cached set with nothing found missing answers at once without changing state.
        grantedPermissions.value?.let { granted ->
            if (findMissingPermission(granted) == null) {
                log("requestPermission: already granted (cached)")
                return GrantedResult
            }
        }

        if (runtimePermissions.isEmpty()) {
            log("requestPermission: no runtime permissions required")
            return GrantedResult
        }

        log("requestPermission: requesting $runtimePermissions")
        val deferred = CompletableDeferred<PermissionResult>()
        // pendingRequest is set before the state is emitted, so a result reported in response
        // finds the request pending.
        pendingRequest = deferred
        mutableState.value = RequestRuntimePermissions(runtimePermissions)

        return deferred.await()
    }

    internal fun resolve(result: PermissionResult) {
        // No-op without a pending request; pending is cleared and state set to IdleState before
        // completing, so a resumed caller can start a fresh request.
        val pending = pendingRequest ?: return
        pendingRequest = null
        mutableState.value = IdleState
        log("resolved: $result")
        pending.complete(result)
    }

    private fun findMissingPermission(
        granted: Set<PermissionItem>,
    ): MissingPermission? {
        // Splits MissingPermission items into special (app settings or special access) and
        // regular; a regular match is the first regular item in the given set.
        val (specialPermissions, regularPermissions) = permissionItems
            .filterIsInstance<MissingPermission>()
            .partition { it is AppSettingsPermission || it is SpecialAccessPermission }
        val regularMissing = regularPermissions.firstOrNull { granted.contains(it) }
        // A special permission counts only when all special permissions are in the set
        val specialMissing = specialPermissions
            .takeIf { it.isNotEmpty() && it.all { item -> granted.contains(item) } }
            ?.first()
        // A regular match wins; null means nothing counts as missing.
        return regularMissing ?: specialMissing
    }

    internal fun log(message: String) = TaggedLogger.logDebug(logger, "PermissionController $message")

    private companion object {
        val TIMEOUT = 5.seconds
    }
}
