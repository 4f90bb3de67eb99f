/*
 * Enumerates reasons attached to a reduction result, each mapped to a camelCase wire string.
 */
package com.torradex.flutter_live_updates.state

/**
 * wireName is the serialized form and differs from the constant name, for example MISSING_START
 * becomes missingStart.
 */
enum class ReductionReason(val wireName: String) {
    STARTED("started"), UPDATED("updated"), ENDED("ended"),
    IDEMPOTENT("idempotent"), MISSING_START("missingStart"),
    BUSINESS_MISMATCH("businessMismatch"), ACTIVITY_MISMATCH("activityMismatch"),
    PRESENTATION_MISMATCH("presentationMismatch"), STALE_GENERATION("staleGeneration"),
    GENERATION_REQUIRES_START("generationRequiresStart"),
    GENERATION_REQUIRES_NEW_ACTIVITY_ID("generationRequiresNewActivityId"),
    EVENT_ID_CONFLICT("eventIdConflict"), STALE_REVISION("staleRevision"),
    REVISION_CONFLICT("revisionConflict"), ENDED_TOMBSTONE("endedTombstone"),
    DUPLICATE_START("duplicateStart"),
}
