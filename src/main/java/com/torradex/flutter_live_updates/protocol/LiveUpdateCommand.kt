/*
 * Holds one live-update command as plain values plus a nested content and route, with value
 * equality written out by hand. copy rebuilds an instance with chosen fields replaced, and
 * immutableCopy builds on it by also rebuilding content and route, whose constructors take fresh
 * read-only snapshots of their maps. Privacy is REDACTED when the caller gives none.
 */
package com.torradex.flutter_live_updates.protocol

class LiveUpdateCommand(
    val schemaVersion: Int,
    val activityType: String,
    val presentationType: String,
    val eventId: String,
    val activityId: String,
    val businessId: String,
    val generation: Long,
    val revision: Long,
    val event: LiveUpdateEvent,
    val issuedAt: Long,
    val expiresAt: Long,
    val content: LiveUpdateContent,
    val route: LiveUpdateRoute,
    val privacy: LiveUpdatePrivacy = LiveUpdatePrivacy.REDACTED,
) {
    /**
     * Works like a data class copy: each parameter defaults to the current value, and content and
     * route are passed on as the same objects, not rebuilt.
     */
    fun copy(
        schemaVersion: Int = this.schemaVersion,
        activityType: String = this.activityType,
        presentationType: String = this.presentationType,
        eventId: String = this.eventId,
        activityId: String = this.activityId,
        businessId: String = this.businessId,
        generation: Long = this.generation,
        revision: Long = this.revision,
        event: LiveUpdateEvent = this.event,
        issuedAt: Long = this.issuedAt,
        expiresAt: Long = this.expiresAt,
        content: LiveUpdateContent = this.content,
        route: LiveUpdateRoute = this.route,
        privacy: LiveUpdatePrivacy = this.privacy,
    ): LiveUpdateCommand = LiveUpdateCommand(
        schemaVersion,
        activityType,
        presentationType,
        eventId,
        activityId,
        businessId,
        generation,
        revision,
        event,
        issuedAt,
        expiresAt,
        content,
        route,
        privacy,
    )

    /**
     * Only content and route hold maps, so only they are rebuilt; the other fields are strings,
     * numbers and enums and are shared as they are.
     */
    fun immutableCopy(): LiveUpdateCommand {
        return copy(content = content.immutableCopy(), route = route.immutableCopy())
    }

    /**
     * Compares all fourteen fields; content and route equality rely on their own equals overrides.
     */
    override fun equals(other: Any?): Boolean =
        other is LiveUpdateCommand &&
            schemaVersion == other.schemaVersion &&
            activityType == other.activityType &&
            presentationType == other.presentationType &&
            eventId == other.eventId &&
            activityId == other.activityId &&
            businessId == other.businessId &&
            generation == other.generation &&
            revision == other.revision &&
            event == other.event &&
            issuedAt == other.issuedAt &&
            expiresAt == other.expiresAt &&
            content == other.content &&
            route == other.route &&
            privacy == other.privacy

    /**
     * Hashes the same fields equals compares, so equal commands give equal hashes; Int and Long
     * values are boxed into the array.
     */
    override fun hashCode(): Int = arrayOf<Any?>(
        schemaVersion,
        activityType,
        presentationType,
        eventId,
        activityId,
        businessId,
        generation,
        revision,
        event,
        issuedAt,
        expiresAt,
        content,
        route,
        privacy,
    ).contentHashCode()
}
