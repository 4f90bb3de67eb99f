/*
 * Keeps live update activity records, notification ids, pending platform terminations and three
 * cursor outboxes (events, push tokens, interactions) in one root file inside a directory. Every
 * operation goes through withLockedState, which takes a per-path monitor and then an OS file lock,
 * reloads the whole state from disk, runs the operation, and saves either because write is true or
 * because the operation calls save itself. Commands pass through apply, which resolves the
 * lineage, rewrites snapshots, validates, reduces, allocates a notification id, appends events,
 * bumps the commit sequence and saves. The afterCommit callback runs only after both locks are
 * released.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateEvent
import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates.protocol.ProtocolValidator
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.state.LiveUpdateReducer
import com.torradex.flutter_live_updates.state.RecordState
import com.torradex.flutter_live_updates.state.ReductionReason
import com.torradex.flutter_live_updates.state.ReductionStatus

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * The clock returns seconds since the epoch; every time comparison below uses that unit.
 */
class LiveUpdateStore internal constructor(
  directory: File,
  private val compiledSceneManifest: SceneManifest,
  private val clock: () -> Long = { System.currentTimeMillis() / 1000 },
  private val writer: AtomicFileWriter = SafeAtomicFileWriter,
) {
  // Canonicalising first makes the lock-map keys identical for every spelling of the same
  // directory, so separate store instances over one directory share monitors.
  private val directory = directory.canonicalFile
  private val rootFile = this.directory.resolve(ROOT_FILE_NAME)
  private val lockFile = this.directory.resolve(LOCK_FILE_NAME)
  // The JVM holds file locks for the whole process, so a second lock attempt from another thread
  // would fail rather than wait; this monitor queues threads before the channel lock is requested.
  private val processLock = PROCESS_LOCKS.computeIfAbsent(lockFile.path) { Any() }
  // This object is separate from processLock, so reconciliation work can hold it without blocking
  // store reads and writes.
  private val reconciliationLock = RECONCILIATION_LOCKS.computeIfAbsent(lockFile.path) { Any() }

  init {
    if (!this.directory.exists() && !this.directory.mkdirs()) {
      throw StorageException("无法创建存储目录：${this.directory}")
    }
  }

  fun configure(
    configuration: AndroidLiveUpdatesConfiguration,
    sceneManifest: SceneManifest? = null,
  ) {
    // Validation runs before the lock, so an invalid configuration never loads or rewrites the
    // root.
    configuration.validate()
    withLockedState(write = true) { state ->
      state.configuration = configuration
      if (sceneManifest != null) updateSceneManifest(state, sceneManifest)
    }
  }

  internal fun ensureSceneManifest(sceneManifest: SceneManifest) =
    withLockedState(write = true) { state -> updateSceneManifest(state, sceneManifest) }

  fun configuration(): AndroidLiveUpdatesConfiguration =
    withLockedState(write = false) { state -> state.configuration }
  fun sceneManifest(): SceneManifest =
    withLockedState(write = false) { state -> state.sceneManifest }

  // Every stored record's last command is checked against the incoming manifest before that
  // manifest replaces the current one.
  private fun updateSceneManifest(state: StoreState, sceneManifest: SceneManifest) {
    state.recordsByLineage.values.forEach { record ->
      ProtocolValidator.validatePersisted(record.lastCommand, sceneManifest)
    }
    state.sceneManifest = sceneManifest
  }

  @JvmOverloads
  fun applyCommand(
    command: LiveUpdateCommand,
    afterCommit: (PersistedCommandResult) -> Unit = {},
  ): PersistedCommandResult = apply(command, null, null, afterCommit)

  internal fun applySnapshot(
    command: LiveUpdateCommand,
    version: Long,
    dismissAt: Long?,
    afterCommit: (PersistedCommandResult) -> Unit,
  ): PersistedCommandResult = apply(command, version, dismissAt, afterCommit)

  private fun apply(
    input: LiveUpdateCommand,
    snapshotVersion: Long?,
    dismissAt: Long?,
    afterCommit: (PersistedCommandResult) -> Unit,
  ): PersistedCommandResult {
    // The lambda runs with write false, so the root is saved only when something changed; an
    // idempotent replay leaves the file untouched.
    val result = withLockedState(write = false) { state ->
      var changed = cleanupExpiredTombstones(state)
      // A plain command joins an existing snapshot record with the same activityId, and otherwise
      // keys on (activityType, businessId). A snapshot always keys on (activityType, activityId).
      val lineageKey = if (snapshotVersion == null) {
        state.recordsByLineage.values
          .firstOrNull { it.snapshotVersion != null && it.activityId == input.activityId }
          ?.lineageKey
          ?: LineageKey(input.activityType, input.businessId)
      } else {
        LineageKey(input.activityType, input.activityId)
      }
      val current = state.recordsByLineage[lineageKey]
      // Snapshots are rewritten against the record already stored under the snapshot lineage,
      // which sets the revision and event before validation.
      val command = if (snapshotVersion == null) input else snapshotCommand(input, snapshotVersion, current)
      // Expired snapshots are allowed because snapshotCommand has already turned an expired
      // non-END snapshot into an END.
      ProtocolValidator.validate(
        command,
        clock(),
        state.sceneManifest,
        allowExpired = snapshotVersion != null,
      )
      require(snapshotVersion == null || snapshotVersion > 0) { "快照版本必须为正整数" }
      // A dismiss time is accepted only on an END snapshot and only inside the fixed range.
      require(
        dismissAt == null ||
          (command.event == LiveUpdateEvent.END && dismissAt in 1..253_402_300_799),
      ) { "移除时间只适用于终态快照" }
      val currentRecord = state.recordsByLineage[lineageKey]
      // The reducer is given another lineage that already used this activityId, or else one that
      // accepted this eventId. Sorting by activityType and businessId makes the choice
      // deterministic when several match. Without a match it falls back to this lineage's own
      // record.
      val reservedIdWinner = state.recordsByLineage.values
        .filter { it.lineageKey != lineageKey }
        .sortedWith(compareBy({ it.activityType }, { it.businessId }))
        .firstOrNull { command.activityId in it.activityIdHistory }
        ?: state.recordsByLineage.values
          .filter { it.lineageKey != lineageKey }
          .sortedWith(compareBy({ it.activityType }, { it.businessId }))
          .firstOrNull { command.eventId in it.acceptedEventIds }
        ?: currentRecord
      var reduction = if (snapshotVersion == null) {
        LiveUpdateReducer.reduce(reservedIdWinner, command, state.sceneManifest)
      } else {
        LiveUpdateReducer.reduceSnapshot(reservedIdWinner, command, snapshotVersion, state.sceneManifest)
      }
      // If the command is not applied, the id comes from the stored platformActivityId. It is null
      // when there is no record or the value does not parse as an Int.
      var notificationId: Int? = currentRecord?.platformActivityId?.toIntOrNull()
      var event: NativeEvent? = null
      when (reduction.status) {
        ReductionStatus.APPLIED -> {
          val applied = reduction.record!!
          notificationId = notificationIdFor(state, command.activityId)
          // The dismiss time is kept only when the record the reducer saw was ACTIVE; otherwise it
          // is cleared.
          val immutable = applied.immutableCopy(
            platformActivityId = notificationId.toString(),
            snapshotVersion = snapshotVersion ?: applied.snapshotVersion,
            dismissAt = dismissAt?.takeIf { reservedIdWinner?.state == RecordState.ACTIVE },
          )
          reduction = reduction.copy(record = immutable)
          state.recordsByLineage[lineageKey] = immutable
          // An ended record that should no longer be displayed is queued for platform removal. The
          // queue holds at most one entry per activityId.
          if (immutable.state == RecordState.ENDED && !immutable.shouldDisplay(clock())) {
            val termination = PendingPlatformTermination(
              activityType = immutable.activityType,
              presentationType = immutable.presentationType,
              activityId = immutable.activityId,
              businessId = immutable.businessId,
              generation = immutable.generation,
              notificationId = notificationId,
            )
            if (state.pendingPlatformTerminations.none { it.activityId == termination.activityId }) {
              state.pendingPlatformTerminations += termination
            }
          }
          event = appendLifecycleEvent(state, reduction.reason, immutable)
          changed = true
        }
        // A rejection is stored as a diagnostic event with the reason's wire name, and it also
        // advances the commit sequence.
        ReductionStatus.REJECTED -> {
          event = appendNativeEvent(
            state = state,
            kind = NativeEventKind.DIAGNOSTIC,
            activityId = command.activityId,
            businessId = command.businessId,
            generation = command.generation,
            activityType = command.activityType,
            presentationType = command.presentationType,
            code = reduction.reason.wireName,
          )
          changed = true
        }
        ReductionStatus.IDEMPOTENT -> Unit
      }
      if (changed) {
        // The limit is 2^53 - 1, the same ceiling used for cursors. The check runs before the
        // increment, so the stored sequence never passes it.
        if (state.commandCommitSequence >= 9_007_199_254_740_991L) {
          throw StorageException("command commit sequence 已耗尽")
        }
        state.commandCommitSequence += 1
        save(state)
      }
      // When nothing changed, commitSequence is simply the sequence already stored.
      PersistedCommandResult(
        reduction = reduction,
        notificationId = notificationId,
        event = event,
        commitSequence = state.commandCommitSequence,
      )
    }
    // Because the state is already saved at this point, an exception thrown by the callback does
    // not roll anything back.
    afterCommit(result)
    return result
  }

  private fun snapshotCommand(
    input: LiveUpdateCommand,
    version: Long,
    current: LiveUpdateRecord?,
  ): LiveUpdateCommand {
    // 已过期的非终态快照按结束处理，并派生确定的 eventId。
    val expired = input.event != LiveUpdateEvent.END && input.expiresAt <= clock()
    // The derived eventId is the hex SHA-256 of the original id with a prefix, so replaying the
    // same expired snapshot yields the same id. Revisions: no record gives 1. An END against an
    // active record gives +1. The same version keeps the revision. Any other version gives +1. For
    // example, with revision 4 stored for version 7, version 7 stays at 4 and keeps the last
    // event, while version 8 becomes 5 as UPDATE.
    return input.copy(
      eventId = if (!expired) {
        input.eventId
      } else {
        MessageDigest.getInstance("SHA-256")
          .digest("expired:${input.eventId}".toByteArray())
          .joinToString("") { "%02x".format(it) }
      },
      revision = if (current == null) {
        1
      } else if (current.state == RecordState.ACTIVE &&
        (input.event == LiveUpdateEvent.END || expired)
      ) {
        current.revision + 1
      } else if (current.snapshotVersion == version) {
        current.revision
      } else {
        current.revision + 1
      },
      event =
        if (input.event == LiveUpdateEvent.END || expired) LiveUpdateEvent.END
        else if (current == null) LiveUpdateEvent.START
        else if (current.snapshotVersion == version) current.lastCommand.event
        else LiveUpdateEvent.UPDATE,
    )
  }

  // If several lineages share an activityId, the first in map iteration order is returned.
  fun getActivity(activityId: String): LiveUpdateRecord? =
    withLockedState(write = false) { state ->
      state.recordsByLineage.values.firstOrNull { it.activityId == activityId }
    }

  fun listActivities(): List<LiveUpdateRecord> = withLockedState(write = false) { state ->
    state.recordsByLineage.values.sortedWith(
      compareBy({ it.activityType }, { it.businessId }, { it.generation }),
    )
  }

  // This only reads an already allocated id; it never allocates one.
  fun notificationIdFor(activityId: String): Int? =
    withLockedState(write = false) { state -> state.notificationIds[activityId] }

  internal fun now(): Long = clock()

  internal fun dismissActivity(activityId: String, onlyIfExpired: Boolean) {
    // With write true, the early returns still save the freshly loaded state.
    withLockedState(write = true) { state ->
      val entry = state.recordsByLineage.entries.firstOrNull { it.value.activityId == activityId }
        ?: return@withLockedState
      val record = entry.value
      if (onlyIfExpired && record.shouldDisplay(clock())) return@withLockedState
      // An ended record only loses its dismiss time; an active one is ended first.
      if (record.state == RecordState.ENDED) {
        entry.setValue(record.immutableCopy(dismissAt = null))
      } else {
        // 未结束的记录先以新的 END 命令推进。
        val endedAt = max(clock(), record.lastCommand.issuedAt)
        val command = record.lastCommand.copy(
          eventId = UUID.randomUUID().toString(),
          revision = record.revision + 1,
          event = LiveUpdateEvent.END,
          issuedAt = endedAt,
          expiresAt = max(record.lastCommand.expiresAt, endedAt + 1),
        )
        entry.setValue(LiveUpdateRecord.advance(record, command, state.sceneManifest))
        appendLifecycleEvent(state, ReductionReason.ENDED, entry.value)
      }
      // The sequence grows on both branches, including when only dismissAt is cleared.
      state.commandCommitSequence += 1
    }
  }

  internal fun pendingPlatformTerminations(): List<PendingPlatformTermination> =
    withLockedState(write = false) { state -> state.pendingPlatformTerminations.toList() }

  // The matching entry is found by equality. The root is saved only if something was removed, and
  // the result says whether it was.
  internal fun completePlatformTermination(work: PendingPlatformTermination): Boolean =
    withLockedState(write = false) { state ->
      val removed = state.pendingPlatformTerminations.remove(work)
      if (removed) save(state)
      removed
    }

  /** 取得当前提交的投影。 */
  internal fun notificationSnapshotForLineage(
    lineageKey: LineageKey,
  ): NotificationReconciliationSnapshot? =
    withLockedState(write = false) { state ->
      val record = state.recordsByLineage[lineageKey] ?: return@withLockedState null
      // Returns null when the lineage has no record or no notification id has been allocated for
      // its activityId.
      val notificationId = state.notificationIds[record.activityId] ?: return@withLockedState null
      NotificationReconciliationSnapshot(
        commitSequence = state.commandCommitSequence,
        record = record,
        notificationId = notificationId,
        configuration = state.configuration,
      )
    }

  /** 在同一存储目录共享的 reconciliation 锁内串行执行 operation。 */
  internal fun <T> withSerializedReconciliation(operation: () -> T): T = synchronized(reconciliationLock) { operation() }

  // The push-token and event outboxes share readPage and acknowledge; interactions use their own
  // acknowledge because of the initial-interaction cursor.
  fun readEvents(afterCursor: Long, limit: Int) =
    withLockedState(write = false) { state -> readPage(state.events, afterCursor, limit) }
  fun acknowledgeEvents(cursor: Long) = acknowledge(StoreState::events, cursor)
  fun readPushTokenEvents(afterCursor: Long, limit: Int) =
    withLockedState(write = false) { state -> readPage(state.pushTokens, afterCursor, limit) }
  fun acknowledgePushTokenEvents(cursor: Long) = acknowledge(StoreState::pushTokens, cursor)

  fun readInteractions(afterCursor: Long, limit: Int) =
    withLockedState(write = false) { state -> readPage(state.interactions, afterCursor, limit) }
  fun acknowledgeInteractions(cursor: Long) = withLockedState(write = false) { state ->
    val removed = acknowledgeOutbox(state.interactions, cursor, state.configuration.outboxCleanupThreshold)
    val initial = state.initialInteractionCursor
    // Acknowledging at or past the initial interaction clears it, so getInitialInteraction cannot
    // point at an item that cleanup might remove.
    if (initial != null && initial <= cursor) {
      state.initialInteractionCursor = null
      save(state)
    } else if (removed) {
      save(state)
    }
  }

  fun recordInteraction(
    activityId: String,
    businessId: String,
    activityType: String,
    presentationType: String,
    route: LiveUpdateRoute,
    markInitial: Boolean,
  ): LiveUpdateInteraction = withLockedState(write = false) { state ->
    val interaction = LiveUpdateInteraction(
      id = UUID.randomUUID().toString(),
      cursor = allocateCursor(state.interactions),
      occurredAt = clock(),
      activityId = activityId,
      activityType = activityType,
      businessId = businessId,
      presentationType = presentationType,
      route = route.immutableCopy(),
    )
    state.interactions.items.add(interaction)
    // Marking a new initial interaction replaces any earlier mark.
    if (markInitial) state.initialInteractionCursor = interaction.cursor
    cleanupAcknowledged(state.interactions, state.configuration.outboxCleanupThreshold)
    save(state)
    interaction
  }

  fun getInitialInteraction(): LiveUpdateInteraction? = withLockedState(write = false) { state ->
    val cursor = state.initialInteractionCursor ?: return@withLockedState null
    // Returns null when the marked cursor no longer matches a stored item.
    state.interactions.items.firstOrNull { it.cursor == cursor }
  }

  @JvmOverloads
  fun appendDiagnostic(
    code: String,
    message: String? = null,
    activityId: String? = null,
    businessId: String? = null,
    generation: Long? = null,
    activityType: String? = null,
    presentationType: String? = null,
  ): NativeEvent = withLockedState(write = false) { state ->
    val event = appendNativeEvent(
      state = state,
      kind = NativeEventKind.DIAGNOSTIC,
      activityId = activityId,
      businessId = businessId,
      generation = generation,
      activityType = activityType,
      presentationType = presentationType,
      code = code,
      message = message,
    )
    save(state)
    event
  }

  fun appendActivityFailure(record: LiveUpdateRecord, code: String, message: String?): NativeEvent =
    withLockedState(write = false) { state ->
      val event = appendNativeEvent(
        state = state,
        kind = NativeEventKind.ACTIVITY_FAILED,
        activityId = record.activityId,
        businessId = record.businessId,
        generation = record.generation,
        activityType = record.activityType,
        presentationType = record.presentationType,
        code = code,
        message = message,
      )
      save(state)
      event
    }

  // Only STARTED, UPDATED and ENDED map to lifecycle kinds; any other reason fails through
  // error().
  private fun appendLifecycleEvent(
    state: StoreState,
    reason: ReductionReason,
    record: LiveUpdateRecord,
  ): NativeEvent {
    val kind = when (reason) {
      ReductionReason.STARTED -> NativeEventKind.ACTIVITY_STARTED
      ReductionReason.UPDATED -> NativeEventKind.ACTIVITY_UPDATED
      ReductionReason.ENDED -> NativeEventKind.ACTIVITY_ENDED
      else -> error("非 applied reason 不得创建生命周期事件")
    }
    return appendNativeEvent(
      state = state,
      kind = kind,
      activityId = record.activityId,
      businessId = record.businessId,
      generation = record.generation,
      activityType = record.activityType,
      presentationType = record.presentationType,
    )
  }

  // Adds the event to the state but does not save; every caller saves afterwards, or returns to
  // apply, which saves.
  private fun appendNativeEvent(
    state: StoreState,
    kind: NativeEventKind,
    activityId: String?,
    businessId: String?,
    generation: Long?,
    activityType: String? = null,
    presentationType: String? = null,
    code: String? = null,
    message: String? = null,
  ): NativeEvent {
    val event = NativeEvent(
      id = UUID.randomUUID().toString(),
      cursor = allocateCursor(state.events),
      occurredAt = clock(),
      kind = kind,
      activityType = activityType,
      presentationType = presentationType,
      activityId = activityId,
      businessId = businessId,
      generation = generation,
      code = code,
      message = message,
    )
    state.events.items.add(event)
    cleanupAcknowledged(state.events, state.configuration.outboxCleanupThreshold)
    return event
  }

  private fun <T : CursorEvent> allocateCursor(outbox: OutboxState<T>): Long {
    // cursor 不得超过 2^53 - 1。
    if (outbox.nextCursor >= 9_007_199_254_740_991L) throw StorageException("outbox cursor 已耗尽")
    // Pre-incrementing means each new cursor is one above the previous nextCursor, so cursors
    // strictly increase within an outbox.
    outbox.nextCursor += 1
    return outbox.nextCursor
  }

  private fun <T : CursorEvent> readPage(
    outbox: OutboxState<T>,
    afterCursor: Long,
    limit: Int,
  ): EventPage<T> {
    require(afterCursor in 0L..9_007_199_254_740_991L) { "afterCursor 非法" }
    require(limit in 1..100) { "limit 非法" }
    // Events already acknowledged are skipped even when the caller asks from an older cursor. For
    // example, with acknowledged 5, afterCursor 2, items 3 to 12 and limit 4, the page holds 6 to
    // 9, nextCursor is 9 and hasMore is true.
    val effectiveCursor = max(afterCursor, outbox.acknowledgedCursor)
    val unreadCount = outbox.items.count { it.cursor > effectiveCursor }
    val events = outbox.items
      .filter { it.cursor > effectiveCursor }
      .take(limit)
    // An empty page hands back the caller's own afterCursor.
    val nextCursor = events.lastOrNull()?.cursor ?: afterCursor
    return EventPage(events, nextCursor, unreadCount > events.size).immutableCopy()
  }

  private fun <T : CursorEvent> acknowledge(
    selector: (StoreState) -> OutboxState<T>,
    cursor: Long,
  ) = withLockedState(write = false) { state ->
    if (acknowledgeOutbox(selector(state), cursor, state.configuration.outboxCleanupThreshold)) {
      save(state)
    }
  }

  private fun <T : CursorEvent> acknowledgeOutbox(
    outbox: OutboxState<T>,
    cursor: Long,
    cleanupThreshold: Int,
  ): Boolean {
    require(cursor in 0L..9_007_199_254_740_991L) { "cursor 非法" }
    // Acknowledging past the newest allocated cursor is an error. Repeated or older
    // acknowledgements return false and trigger no save.
    if (cursor > outbox.nextCursor) throw InvalidCursorException("cursor 超过最新已分配 cursor")
    if (cursor <= outbox.acknowledgedCursor) return false
    outbox.acknowledgedCursor = cursor
    cleanupAcknowledged(outbox, cleanupThreshold)
    return true
  }

  private fun <T : CursorEvent> cleanupAcknowledged(
    outbox: OutboxState<T>,
    cleanupThreshold: Int,
  ) {
    // Acknowledged items are removed only once the outbox exceeds the threshold. Below it they
    // stay stored, and readPage hides them through acknowledgedCursor.
    if (outbox.items.size > cleanupThreshold) {
      outbox.items.removeAll { it.cursor <= outbox.acknowledgedCursor }
    }
  }

  private fun cleanupExpiredTombstones(state: StoreState): Boolean {
    // Example: with a retention of 3600 and now at 10000, the cutoff is 6400. A snapshot record
    // that ended at 5000 with expiresAt 7000 is kept, because 7000 is later than 6400.
    val cutoff = clock() - state.configuration.tombstoneRetentionSeconds
    val expired = state.recordsByLineage.values
      .filter {
        // 只有已结束的记录会过期；快照记录还需等到 expiresAt 与 dismissAt 之后。
        val end = it.endedAt ?: return@filter false
        val snapshotControlExpiresAt = if (it.snapshotVersion == null) end else max(
          it.lastCommand.expiresAt,
          it.dismissAt ?: 0L,
        )
        it.state == RecordState.ENDED && maxOf(end, snapshotControlExpiresAt) <= cutoff
      }
      .map { it.lineageKey }
    expired.forEach { lineageKey ->
      val removed = state.recordsByLineage.remove(lineageKey)
      // Ids are dropped for every activityId the lineage ever used, not just the current one.
      removed?.activityIdHistory?.forEach(state.notificationIds::remove)
    }
    return expired.isNotEmpty()
  }

  private fun notificationIdFor(state: StoreState, activityId: String): Int {
    state.notificationIds[activityId]?.let { return it }
    val digest = MessageDigest.getInstance("SHA-256").digest(activityId.toByteArray())
    // The first four digest bytes, with the top bit masked, give a non-negative Int that is stable
    // for each activityId.
    var candidate =
      ((digest[0].toInt() and 0x7f) shl 24) or
        ((digest[1].toInt() and 0xff) shl 16) or
        ((digest[2].toInt() and 0xff) shl 8) or
        (digest[3].toInt() and 0xff)
    if (candidate == 0) candidate = 1
    // Ids still awaiting platform termination are treated as taken, so a new activity cannot reuse
    // one before its old notification is removed.
    val used = HashSet(state.notificationIds.values)
    used += state.pendingPlatformTerminations.map { it.notificationId }
    while (candidate in used) {
      // Linear probing wraps from Int.MAX_VALUE back to 1, so 0 and negative ids are never
      // produced.
      candidate = if (candidate == Int.MAX_VALUE) 1 else candidate + 1
    }
    state.notificationIds[activityId] = candidate
    return candidate
  }

  private fun save(state: StoreState) {
    try {
      // Any non-storage failure while encoding or writing is wrapped, so callers see only
      // StorageException.
      writer.write(rootFile, StoreCodec.encode(state))
    } catch (error: StorageException) {
      throw error
    } catch (error: Exception) {
      throw StorageException("原子持久化失败", error)
    }
  }

  private fun load(): StoreState {
    if (!rootFile.exists()) {
      // A missing root starts from empty state with the manifest compiled into the app.
      return StoreState(sceneManifest = compiledSceneManifest)
    }
    return try {
      // A root that cannot be decoded is not reset; every operation fails until the file is dealt
      // with.
      StoreCodec.decode(rootFile.readBytes())
    } catch (error: StorageException) {
      throw error
    } catch (error: Exception) {
      throw StorageException("持久根损坏，已 fail-closed", error)
    }
  }

  private fun <T> withLockedState(
    write: Boolean = false,
    operation: (StoreState) -> T,
  ): T = synchronized(processLock) {
    try {
      // The channel lock waits for other processes using the same directory. State is reloaded
      // under the lock, so each call sees their latest commit.
      RandomAccessFile(lockFile, "rw").channel.use { channel ->
        channel.lock().use {
          val state = load()
          // If the operation throws before it saves, its changes to the loaded state are discarded
          // with it.
          val result = operation(state)
          if (write) save(state)
          result
        }
      }
    } catch (error: StorageException) {
      throw error
    } catch (error: RuntimeException) {
      throw error
    } catch (error: IOException) {
      throw StorageException("持久根事务失败", error)
    }
  }

  companion object {
    const val ROOT_FILE_NAME = "live_updates_root_v1.json"
    private const val LOCK_FILE_NAME = "live_updates_root_v1.lock"
    private val PROCESS_LOCKS = ConcurrentHashMap<String, Any>()
    private val RECONCILIATION_LOCKS = ConcurrentHashMap<String, Any>()

    /** 用已持久的 scene manifest 打开现有 store，供诊断使用。 */
    internal fun openExistingForDiagnostic(directory: File): LiveUpdateStore {
      // The manifest is read without taking either lock and is then used as the new store's
      // compiled manifest.
      val root = directory.canonicalFile.resolve(ROOT_FILE_NAME)
      if (!root.isFile) throw StorageException("尚无持久 scene manifest，不能打开诊断 store")
      val manifest = try {
        StoreCodec.decode(root.readBytes()).sceneManifest
      } catch (error: StorageException) {
        throw error
      } catch (error: Exception) {
        throw StorageException("持久根损坏，已 fail-closed", error)
      }
      return LiveUpdateStore(directory, manifest)
    }
  }
}
