/*
 * Holds the stored state of one live update lineage as the last accepted command plus every
 * activity id and event id accepted so far. The init block checks the invariants for each
 * instance, however it is built. start opens a lineage with an ACTIVE record from a START command.
 * advance derives the next record in one of two ways: a higher revision within the same
 * generation, or a START that opens a higher generation with an unused activityId. Identity fields
 * are read through lastCommand, and shouldDisplay decides visibility from the state, dismissAt,
 * snapshotVersion and the command's expiresAt.
 */
package com.torradex.flutter_live_updates.state

import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateEvent
import com.torradex.flutter_live_updates.protocol.ProtocolValidator
import com.torradex.flutter_live_updates.protocol.SceneManifest
import java.util.Collections

/**
 * 一条不可变的协议状态记录。
 *
 * revision 防旧更新推进当前状态；eventId 防同一递增事件重复消费。
 */
@ConsistentCopyVisibility
data class LiveUpdateRecord internal constructor(
    val state: RecordState,
    val lastCommand: LiveUpdateCommand,
    val platformActivityId: String? = null,
    val endedAt: Long? = null,
    val activityIdHistory: Set<String>,
    val acceptedEventIds: Set<String>,
    val snapshotVersion: Long? = null,
    val dismissAt: Long? = null,
) {
  init {
    validateStoredIdentifier(platformActivityId, "platformActivityId", optional = true)
    require(snapshotVersion == null || snapshotVersion > 0) { "snapshotVersion 必须为正整数" }
    // dismissAt is only allowed on ENDED records, and only within 1..253_402_300_799, so an ACTIVE
    // record can never carry a dismissal time.
    require(
        dismissAt == null ||
            (state == RecordState.ENDED && dismissAt in 1..253_402_300_799),
    ) { "dismissAt 只适用于终态" }
    // activityId is derived from lastCommand, so the history sets must already contain the current
    // ids; advance relies on these sets to detect reuse.
    require(activityId in activityIdHistory) { "activityIdHistory 必须包含当前 activityId" }
    require(lastCommand.eventId in acceptedEventIds) { "acceptedEventIds 必须包含 lastEventId" }
    activityIdHistory.forEach { validateStoredIdentifier(it, "activityIdHistory") }
    acceptedEventIds.forEach { validateStoredIdentifier(it, "acceptedEventIds") }
    // ACTIVE and ENDED must agree with the last event: an END command issued at 1000 yields ENDED
    // with endedAt 1000, and any other event yields ACTIVE with endedAt null.
    if (state == RecordState.ACTIVE) {
      require(lastCommand.event != LiveUpdateEvent.END && endedAt == null) { "active record 状态非法" }
    } else {
      require(lastCommand.event == LiveUpdateEvent.END && endedAt == lastCommand.issuedAt) { "ended record 状态非法" }
    }
  }

  val activityId: String get() = lastCommand.activityId
  val activityType: String get() = lastCommand.activityType
  val presentationType: String get() = lastCommand.presentationType
  val businessId: String get() = lastCommand.businessId
  /**
   * Snapshot records (snapshotVersion set) are keyed by activityId instead of businessId, so with
   * snapshotVersion 3 and activityId "a1" the key becomes LineageKey(activityType, "a1").
   */
  val lineageKey: LineageKey
    get() = LineageKey(
        activityType = activityType,
        businessId = if (snapshotVersion == null) businessId else activityId,
    )
  val generation: Long get() = lastCommand.generation
  val revision: Long get() = lastCommand.revision

  /**
   * An ENDED record stays visible only while dismissAt lies in the future, and a null dismissAt
   * hides it. An ACTIVE record without snapshotVersion ignores expiresAt. With a snapshotVersion
   * it hides once expiresAt <= now, so expiresAt 100 at now 100 gives false.
   */
  fun shouldDisplay(now: Long): Boolean = if (state == RecordState.ENDED) {
    dismissAt != null && dismissAt > now
  } else {
    snapshotVersion == null || lastCommand.expiresAt > now
  }

  /**
   * Copies both sets into fresh LinkedHashSets wrapped as unmodifiable, so later changes to the
   * caller's sets cannot reach the record. Going through the constructor also reruns the init
   * checks.
   */
  internal fun immutableCopy(
      state: RecordState = this.state,
      lastCommand: LiveUpdateCommand = this.lastCommand,
      platformActivityId: String? = this.platformActivityId,
      endedAt: Long? = this.endedAt,
      activityIdHistory: Set<String> = this.activityIdHistory,
      acceptedEventIds: Set<String> = this.acceptedEventIds,
      snapshotVersion: Long? = this.snapshotVersion,
      dismissAt: Long? = this.dismissAt,
  ): LiveUpdateRecord = LiveUpdateRecord(
      state = state,
      lastCommand = lastCommand.immutableCopy(),
      platformActivityId = platformActivityId,
      endedAt = endedAt,
      activityIdHistory = Collections.unmodifiableSet(LinkedHashSet(activityIdHistory)),
      acceptedEventIds = Collections.unmodifiableSet(LinkedHashSet(acceptedEventIds)),
      snapshotVersion = snapshotVersion,
      dismissAt = dismissAt,
  )

  companion object {
    // Builds an ENDED record directly from a lone END command with single-element histories. The
    // reducer uses it when a snapshot END arrives and no record exists.
    internal fun endedSnapshot(command: LiveUpdateCommand): LiveUpdateRecord = LiveUpdateRecord(
        state = RecordState.ENDED,
        lastCommand = command,
        endedAt = command.issuedAt,
        activityIdHistory = setOf(command.activityId),
        acceptedEventIds = setOf(command.eventId),
    )

    @JvmStatic
    fun start(
        command: LiveUpdateCommand,
        platformActivityId: String? = null,
        sceneManifest: SceneManifest,
    ): LiveUpdateRecord {
      ProtocolValidator.validatePersisted(command, sceneManifest)
      // Only START can open a lineage; reduce routes any other first event to MISSING_START
      // instead.
      require(command.event == LiveUpdateEvent.START) { "首条 record 必须由 start 创建" }
      return LiveUpdateRecord(
          state = RecordState.ACTIVE,
          lastCommand = command.immutableCopy(),
          platformActivityId = platformActivityId,
          activityIdHistory = Collections.unmodifiableSet(linkedSetOf(command.activityId)),
          acceptedEventIds = Collections.unmodifiableSet(linkedSetOf(command.eventId)),
      )
    }

    internal fun advance(
        current: LiveUpdateRecord,
        command: LiveUpdateCommand,
        sceneManifest: SceneManifest,
    ): LiveUpdateRecord {
      ProtocolValidator.validatePersisted(command, sceneManifest)
      val sameGeneration = command.generation == current.generation
      // Same-generation progress needs an ACTIVE record, the same activityId, a strictly higher
      // revision and a non-START event. For example, revision 5 UPDATE on revision 4 passes, and
      // revision 4 fails.
      val sameGenerationUpdate = sameGeneration &&
          current.state == RecordState.ACTIVE &&
          command.activityId == current.activityId &&
          command.revision > current.revision &&
          command.event != LiveUpdateEvent.START
      // A new generation must begin with START and a never-seen activityId. Revision and
      // presentationType are not compared across generations.
      val newGenerationStart = command.generation > current.generation &&
          command.event == LiveUpdateEvent.START &&
          command.activityId !in current.activityIdHistory
      require(
          command.activityType == current.activityType &&
              command.businessId == current.businessId &&
              (sameGenerationUpdate || newGenerationStart),
      ) { "命令不能从当前 record 推进" }
      // Event ids must be unique across the whole lineage, including earlier generations.
      require(command.eventId !in current.acceptedEventIds) { "不得复用已接受 eventId" }
      // Crossing into a new generation resets platformActivityId and snapshotVersion to null,
      // while both id histories keep growing. dismissAt is not carried into the advanced record.
      return LiveUpdateRecord(
          state = if (command.event == LiveUpdateEvent.END) {
            RecordState.ENDED
          } else {
            RecordState.ACTIVE
          },
          lastCommand = command.immutableCopy(),
          platformActivityId = if (sameGeneration) current.platformActivityId else null,
          endedAt = if (command.event == LiveUpdateEvent.END) command.issuedAt else null,
          activityIdHistory = Collections.unmodifiableSet(
              LinkedHashSet(current.activityIdHistory + command.activityId),
          ),
          acceptedEventIds = Collections.unmodifiableSet(
              LinkedHashSet(current.acceptedEventIds + command.eventId),
          ),
          snapshotVersion = if (sameGeneration) current.snapshotVersion else null,
      )
    }
  }
}
