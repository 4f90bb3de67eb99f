/*
 * Applies live-update commands to a persistent store and keeps platform notifications in step with
 * what the store holds, sending a hint to listeners after each change. Commands go into the store,
 * and its callback reconciles the affected lineage only when the reduction is APPLIED or
 * IDEMPOTENT. Reconciliation runs inside the store's serialized gate. It first closes out pending
 * platform terminations, then renders or cancels one lineage's notification until the stored
 * snapshot stops changing. initialize is meant to run first: it checks the manifest, configures
 * the store, ensures the channel and reconciles every stored activity.
 */
package com.torradex.flutter_live_updates.core

import android.content.Context
import com.torradex.flutter_live_updates.notification.AndroidLiveUpdatesCapabilities
import com.torradex.flutter_live_updates.notification.CapabilityResolver
import com.torradex.flutter_live_updates.notification.NotificationException
import com.torradex.flutter_live_updates.notification.NotificationRenderer
import com.torradex.flutter_live_updates.notification.NotificationSink
import com.torradex.flutter_live_updates.notification.PresentationProviderLoader
import com.torradex.flutter_live_updates.notification.PresentationRegistry
import com.torradex.flutter_live_updates.notification.RegistryConfigurationException
import com.torradex.flutter_live_updates.notification.UnknownPresentationException
import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.state.LiveUpdateReduction
import com.torradex.flutter_live_updates.state.ReductionStatus
import com.torradex.flutter_live_updates.storage.AndroidLiveUpdatesConfiguration
import com.torradex.flutter_live_updates.storage.LiveUpdateStore
import java.io.File

/**
 * Built by from(), which derives the store, renderer and registry from a single loaded provider
 * registry.
 */
class LiveUpdatesCore internal constructor(
    private val store: LiveUpdateStore,
    private val notificationSink: NotificationSink,
    private val registry: PresentationRegistry,
) : IngressCore, InteractionCore {
    /**
     * When the expected manifest differs from the registry's, this throws
     * RegistryConfigurationException before the store is touched; with the default argument the
     * check always passes.
     */
    fun initialize(
        configuration: AndroidLiveUpdatesConfiguration,
        expectedManifest: SceneManifest = registry.sceneManifest,
    ) {
        val nativeManifest = registry.sceneManifest
        if (expectedManifest != nativeManifest) {
            throw RegistryConfigurationException("Flutter scene manifest 与原生 provider registry 不一致")
        }
        store.configure(configuration, nativeManifest)
        // Only the first notification failure is kept and rethrown after the whole pass, so one
        // failing lineage does not stop recovery of the others; later failures are only recorded
        // per activity.
        var recoveryFailure: NotificationException? = null
        store.withSerializedReconciliation {
            notificationSink.ensureChannel(store.configuration())
            val activities = store.listActivities()
            // Lineages come from the list read once at the start of this pass inside the gate.
            for (lineageKey in activities.map { it.lineageKey }) {
                try {
                    reconcileWithinGate(lineageKey)
                } catch (failure: NotificationException) {
                    // The failure is attached to the lineage's latest record when a snapshot still
                    // exists; otherwise nothing is recorded.
                    val snapshot = store.notificationSnapshotForLineage(lineageKey)
                    snapshot?.record?.let { appendNotificationFailure(it, failure) }
                    if (recoveryFailure == null) recoveryFailure = failure
                }
            }
            try {
                // A null lineage only drains pending platform terminations, so queued removals are
                // still cancelled when no activity remains.
                reconcileWithinGate(null)
            } catch (failure: NotificationException) {
                if (recoveryFailure == null) recoveryFailure = failure
            }
        }
        // Thrown only after the gate block returns, so the serialized section finishes before the
        // caller sees the error.
        recoveryFailure?.let { throw it }
    }

    /**
     * Capabilities are resolved against the scenes declared in the registry's manifest.
     */
    fun capabilities(context: Context): AndroidLiveUpdatesCapabilities =
        CapabilityResolver.resolve(context, registry.sceneManifest.supportedScenes)

    /**
     * Interface entry point that discards the reduction.
     */
    override fun process(command: LiveUpdateCommand) {
        processWithResult(command)
    }

    fun processWithResult(command: LiveUpdateCommand): LiveUpdateReduction =
        processWithResult(command = command, version = null, dismissAt = null)

    /**
     * A non-null version sends the command through applySnapshot instead of applyCommand, passing
     * dismissAt along.
     */
    fun processSnapshot(
        command: LiveUpdateCommand,
        version: Long,
        dismissAt: Long? = null,
    ): LiveUpdateReduction = processWithResult(command = command, version = version, dismissAt = dismissAt)

    private fun processWithResult(
        command: LiveUpdateCommand,
        version: Long?,
        dismissAt: Long?,
    ): LiveUpdateReduction {
        try {
            // Reconciliation happens inside the store callback and only for APPLIED or IDEMPOTENT
            // reductions; for those, requireNotNull throws if the record is null. Other statuses
            // persist without touching the notification.
            val persisted = if (version != null) {
                store.applySnapshot(command, version, dismissAt) { changed ->
                    if (changed.reduction.status == ReductionStatus.APPLIED ||
                        changed.reduction.status == ReductionStatus.IDEMPOTENT
                    ) {
                        reconcileLatest(requireNotNull(changed.reduction.record).lineageKey)
                    }
                }
            } else {
                store.applyCommand(command) { changed ->
                    if (changed.reduction.status == ReductionStatus.APPLIED ||
                        changed.reduction.status == ReductionStatus.IDEMPOTENT
                    ) {
                        reconcileLatest(requireNotNull(changed.reduction.record).lineageKey)
                    }
                }
            }
            // Listeners get an EVENTS hint only when persisting produced an event.
            if (persisted.event != null) NativeHintBus.emit(NativeHintKind.EVENTS)
            return persisted.reduction
        } catch (failure: UnknownPresentationException) {
            // An unknown presentation type is logged as a diagnostic carrying the command's
            // identifiers, signalled as EVENTS, then rethrown.
            store.appendDiagnostic(
                code = "unknownPresentationType",
                message = failure.message,
                activityId = command.activityId,
                businessId = command.businessId,
                generation = command.generation,
                activityType = command.activityType,
                presentationType = command.presentationType,
            )
            NativeHintBus.emit(NativeHintKind.EVENTS)
            throw failure
        } catch (failure: NotificationException) {
            // If no activity is stored under the command's id, the failure is rethrown without
            // being recorded.
            val existing = store.getActivity(command.activityId)
            existing?.let { appendNotificationFailure(it, failure) }
            throw failure
        }
    }

    /**
     * Opens the serialized gate for one lineage; initialize calls reconcileWithinGate directly
     * because it already holds the gate.
     */
    private fun reconcileLatest(lineageKey: LineageKey?) {
        store.withSerializedReconciliation {
            reconcileWithinGate(lineageKey)
        }
    }

    /**
     * Loops until the platform matches the latest stored state. Each pass first cancels and
     * completes one pending termination, repeating until none remain. Then, for the lineage, it
     * cancels or renders the notification, rereads the snapshot and goes round again if a new
     * commit changed it.
     */
    private fun reconcileWithinGate(
        lineageKey: LineageKey?,
    ) {
        // Notification ids already cancelled as terminations during this call, so the same id is
        // not cancelled a second time below.
        val terminallyHandled = mutableSetOf<Int>()
        while (true) {
            // The list is reread on every pass, so terminations queued while side effects run are
            // also drained.
            val pendingRemoval = store.pendingPlatformTerminations().firstOrNull()
            if (pendingRemoval != null) {
                notificationSink.cancel(pendingRemoval.notificationId)
                // Completion is recorded only after cancel returns; if cancel throws, the
                // termination stays pending.
                store.completePlatformTermination(pendingRemoval)
                terminallyHandled += pendingRemoval.notificationId
                continue
            }
            // With no lineage, or once the lineage's snapshot is gone, the call ends after
            // terminations are drained.
            if (lineageKey == null) return
            val snapshot = store.notificationSnapshotForLineage(lineageKey) ?: return
            // A record that should no longer display at the store's current time has its
            // notification cancelled instead of rendered.
            if (!snapshot.record.shouldDisplay(store.now())) {
                if (snapshot.notificationId !in terminallyHandled) {
                    notificationSink.cancel(snapshot.notificationId)
                }
                // 终态与取消副作用期间若出现新的 durable intent，
                // 必须暂停该通知的后续副作用并优先恢复平台 relevant 状态。
                if (store.pendingPlatformTerminations().isNotEmpty()) continue
                val current = store.notificationSnapshotForLineage(lineageKey)
                // For example, a snapshot at sequence 5 and a current one at sequence 7 that
                // differ only in commitSequence count as unchanged and end the loop; any other
                // differing field starts another pass.
                val changed = current != null &&
                    current.commitSequence != snapshot.commitSequence &&
                    current.copy(commitSequence = snapshot.commitSequence) != snapshot
                if (changed) continue
                return
            }
            // Rendering uses the record, id and configuration as captured in this snapshot, which
            // is why the snapshot is reread afterwards.
            notificationSink.render(snapshot.record, snapshot.notificationId, snapshot.configuration)
            // 若途中发生 definitive clear，
            // 必须先闭合平台移除，再处理该 lineage 的最新回放展示。
            if (store.pendingPlatformTerminations().isNotEmpty()) continue
            val current = store.notificationSnapshotForLineage(lineageKey)
            val changed = current != null &&
                current.commitSequence != snapshot.commitSequence &&
                current.copy(commitSequence = snapshot.commitSequence) != snapshot
            if (changed) continue
            return
        }
    }

    /**
     * Diagnostics with no activity context are stored and then signalled as EVENTS.
     */
    override fun diagnostic(code: String, message: String?) {
        store.appendDiagnostic(code, message)
        NativeHintBus.emit(NativeHintKind.EVENTS)
    }

    /**
     * A failure while recording never replaces the original exception: the append error is added
     * to it as suppressed, and no hint is emitted in that case.
     */
    private fun appendNotificationFailure(record: LiveUpdateRecord, failure: NotificationException) {
        try {
            store.appendActivityFailure(record, "notificationFailure", failure.message)
            NativeHintBus.emit(NativeHintKind.EVENTS)
        } catch (appendFailure: Exception) {
            failure.addSuppressed(appendFailure)
        }
    }

    fun getActivity(activityId: String): LiveUpdateRecord? = store.getActivity(activityId)

    fun listActivities(): List<LiveUpdateRecord> = store.listActivities()

    /**
     * The lineage is reconciled after the dismissal so the notification reflects it; if no record
     * remains, reconciliation is skipped, but the EVENTS hint is sent either way.
     */
    fun dismissActivity(activityId: String, onlyIfExpired: Boolean = false) {
        store.dismissActivity(activityId, onlyIfExpired)
        store.getActivity(activityId)?.let { reconcileLatest(it.lineageKey) }
        NativeHintBus.emit(NativeHintKind.EVENTS)
    }

    /**
     * The cursor-based reads and acknowledgements below pass straight through to the store.
     */
    fun readEvents(afterCursor: Long, limit: Int) = store.readEvents(afterCursor, limit)
    fun acknowledgeEvents(cursor: Long) = store.acknowledgeEvents(cursor)
    fun readPushTokenEvents(afterCursor: Long, limit: Int) = store.readPushTokenEvents(afterCursor, limit)
    fun acknowledgePushTokenEvents(cursor: Long) = store.acknowledgePushTokenEvents(cursor)
    fun readInteractions(afterCursor: Long, limit: Int) = store.readInteractions(afterCursor, limit)
    fun acknowledgeInteractions(cursor: Long) = store.acknowledgeInteractions(cursor)
    fun getInitialInteraction() = store.getInitialInteraction()

    override fun recordInteraction(
        activityId: String,
        businessId: String,
        activityType: String,
        presentationType: String?,
        routePath: String,
        routeArguments: Map<String, String>,
        markInitial: Boolean,
    ) {
        // The interaction must match the current record's business id, activity type and
        // presentation type; otherwise require throws IllegalArgumentException before anything is
        // stored.
        val record = store.getActivity(activityId)
        require(
            record != null &&
                record.businessId == businessId &&
                record.activityType == activityType &&
                record.presentationType == presentationType,
        ) { "点击场景与当前 record 不一致" }
        store.recordInteraction(
            activityId = activityId,
            businessId = businessId,
            activityType = activityType,
            presentationType = record.presentationType,
            route = LiveUpdateRoute(routePath, routeArguments),
            markInitial = markInitial,
        )
        // Interactions have their own hint kind, separate from EVENTS.
        NativeHintBus.emit(NativeHintKind.INTERACTIONS)
    }

    companion object {
        @JvmStatic
        fun from(context: Context): LiveUpdatesCore {
            val applicationContext = context.applicationContext
            // Data lives under noBackupFilesDir, which Android leaves out of automatic backup.
            val root = File(applicationContext.noBackupFilesDir, "flutter_live_updates")
            val registry = PresentationProviderLoader.load(applicationContext)
            val store = LiveUpdateStore(root, registry.sceneManifest)
            // The store is checked against the loaded manifest before the core is created.
            store.ensureSceneManifest(registry.sceneManifest)
            return LiveUpdatesCore(
                store = store,
                notificationSink = NotificationRenderer(applicationContext, registry),
                registry = registry,
            )
        }
    }
}
