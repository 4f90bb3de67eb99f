/*
 * Decides how an incoming command changes a stored record and reports the outcome as status,
 * reason and resulting record. reduce runs its checks in a fixed order, so the first failing rule
 * names the reason. Only when every check passes does applied delegate to LiveUpdateRecord.start
 * or advance. reduceSnapshot adds version gating for snapshots and accepts an END with no prior
 * record. validateStoredIdentifier is the identifier length rule that LiveUpdateRecord's init
 * applies.
 */
package com.torradex.flutter_live_updates.state

import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateEvent
import com.torradex.flutter_live_updates.protocol.SceneManifest

/**
 * 纯状态接口。
 *
 * 乱序、重复、终态后旧更新、迟到 start 都通过 status/reason 显式返回，而非
 * 依赖调用方丢弃异常。
 */
object LiveUpdateReducer {
  internal fun reduceSnapshot(
      current: LiveUpdateRecord?,
      command: LiveUpdateCommand,
      version: Long,
      manifest: SceneManifest,
  ): LiveUpdateReduction {
    // Older snapshot versions are refused, but an equal version falls through. With current
    // version 5, an incoming 4 is rejected, and 5 reaches reduce.
    if (current?.snapshotVersion != null && version < current.snapshotVersion) {
      return rejected(current, ReductionReason.STALE_REVISION)
    }
    // A snapshot END with nothing stored becomes an ENDED record instead of MISSING_START.
    return if (current == null && command.event == LiveUpdateEvent.END) {
      LiveUpdateReduction(
          status = ReductionStatus.APPLIED,
          reason = ReductionReason.ENDED,
          record = LiveUpdateRecord.endedSnapshot(command),
      )
    } else {
      reduce(current, command, manifest)
    }
  }

  @JvmStatic
  fun reduce(
      current: LiveUpdateRecord?,
      command: LiveUpdateCommand,
      sceneManifest: SceneManifest,
  ): LiveUpdateReduction {
    if (current == null) {
      return if (command.event == LiveUpdateEvent.START) {
        applied(command, ReductionReason.STARTED, null, sceneManifest)
      } else {
        LiveUpdateReduction(ReductionStatus.REJECTED, ReductionReason.MISSING_START, null)
      }
    }
    if (command.activityType != current.activityType ||
        command.businessId != current.businessId
    ) {
      return rejected(current, ReductionReason.BUSINESS_MISMATCH)
    }
    if (command.generation < current.generation) {
      return rejected(current, ReductionReason.STALE_GENERATION)
    }
    // The higher-generation branch returns before the presentation and revision checks, so a new
    // generation may change presentationType and restart revision numbering.
    if (command.generation > current.generation) {
      if (command.eventId in current.acceptedEventIds) {
        return rejected(current, ReductionReason.EVENT_ID_CONFLICT)
      }
      if (command.event != LiveUpdateEvent.START) {
        return rejected(current, ReductionReason.GENERATION_REQUIRES_START)
      }
      if (command.activityId in current.activityIdHistory) {
        return rejected(current, ReductionReason.GENERATION_REQUIRES_NEW_ACTIVITY_ID)
      }
      return applied(command, ReductionReason.STARTED, current, sceneManifest)
    }
    if (command.presentationType != current.presentationType) {
      return rejected(current, ReductionReason.PRESENTATION_MISMATCH)
    }
    if (command.revision < current.revision) {
      return rejected(current, ReductionReason.STALE_REVISION)
    }
    // At an equal revision, a command equal to lastCommand returns IDEMPOTENT with the record
    // unchanged. Any other command at that revision is REVISION_CONFLICT.
    if (command.revision == current.revision) {
      return if (command == current.lastCommand) {
        LiveUpdateReduction(ReductionStatus.IDEMPOTENT, ReductionReason.IDEMPOTENT, current)
      } else {
        rejected(current, ReductionReason.REVISION_CONFLICT)
      }
    }
    // These checks follow the revision comparison, so stale or repeated revisions report revision
    // reasons first.
    if (command.activityId != current.activityId) {
      return rejected(current, ReductionReason.ACTIVITY_MISMATCH)
    }
    if (command.eventId in current.acceptedEventIds) {
      return rejected(current, ReductionReason.EVENT_ID_CONFLICT)
    }
    // After END, a higher revision in the same generation is refused. Only a START in a higher
    // generation can continue the lineage.
    if (current.state == RecordState.ENDED) {
      return rejected(current, ReductionReason.ENDED_TOMBSTONE)
    }
    if (command.event == LiveUpdateEvent.START) {
      return rejected(current, ReductionReason.DUPLICATE_START)
    }
    return applied(
        command,
        if (command.event == LiveUpdateEvent.END) {
          ReductionReason.ENDED
        } else {
          ReductionReason.UPDATED
        },
        current,
        sceneManifest,
    )
  }

  /**
   * No exception is caught here, so anything thrown by start or advance, including their
   * validation, propagates instead of becoming REJECTED.
   */
  private fun applied(
      command: LiveUpdateCommand,
      reason: ReductionReason,
      current: LiveUpdateRecord?,
      sceneManifest: SceneManifest,
  ) = LiveUpdateReduction(
      status = ReductionStatus.APPLIED,
      reason = reason,
      record = if (current == null) {
        LiveUpdateRecord.start(command, sceneManifest = sceneManifest)
      } else {
        LiveUpdateRecord.advance(current, command, sceneManifest)
      },
  )

  /**
   * Rejection keeps the current record, so callers still hold the unchanged state.
   */
  private fun rejected(current: LiveUpdateRecord?, reason: ReductionReason) =
      LiveUpdateReduction(ReductionStatus.REJECTED, reason, current)
}

/**
 * null passes only when optional is set. Blank values, or values over 128 UTF-8 bytes, throw; for
 * example, 43 three-byte characters take 129 bytes and fail.
 */
internal fun validateStoredIdentifier(value: String?, field: String, optional: Boolean = false) {
    if (value == null && optional) return
    if (value.isNullOrBlank() || value.toByteArray(Charsets.UTF_8).size > 128) {
        throw IllegalArgumentException("$field 必须为 1～128 UTF-8 字节")
    }
}
