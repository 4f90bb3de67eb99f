/*
 * Turns protocol commands, reducer results, stored records and queued events into string-keyed
 * maps whose keys keep insertion order, writing enums by their wire names. Optional fields are
 * left out instead of set to null; the record in a reduction is the one entry that can be null.
 * Nested values reuse the same helpers: commands embed content and route maps, records embed the
 * last command, and interactions embed a route. pageToMap wraps any cursor event list, with the
 * caller passing the matching encoder.
 */
package com.torradex.flutter_live_updates

import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateContent
import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.state.LiveUpdateReduction
import com.torradex.flutter_live_updates.storage.CursorEvent
import com.torradex.flutter_live_updates.storage.EventPage
import com.torradex.flutter_live_updates.storage.LiveUpdateInteraction
import com.torradex.flutter_live_updates.storage.NativeEvent
import com.torradex.flutter_live_updates.storage.PushTokenEvent

internal object PlatformCodec {
  /**
   * Every key is always present; the content and route values are nested maps.
   */
  fun commandToMap(command: LiveUpdateCommand): Map<String, Any> = linkedMapOf(
    "schemaVersion" to command.schemaVersion,
    "activityType" to command.activityType,
    "presentationType" to command.presentationType,
    "eventId" to command.eventId,
    "activityId" to command.activityId,
    "businessId" to command.businessId,
    "generation" to command.generation,
    "revision" to command.revision,
    "event" to command.event.wireName,
    "issuedAt" to command.issuedAt,
    "expiresAt" to command.expiresAt,
    "content" to contentToMap(command.content),
    "route" to routeToMap(command.route),
    "privacy" to command.privacy.wireName,
  )

  /**
   * Unlike other optional fields, "record" stays in the map with a null value when the reduction
   * carries no record.
   */
  fun reductionToMap(reduction: LiveUpdateReduction): Map<String, Any?> = linkedMapOf(
    "status" to reduction.status.wireName,
    "reason" to reduction.reason.wireName,
    "record" to reduction.record?.let(::recordToMap),
  )

  fun recordToMap(record: LiveUpdateRecord): Map<String, Any?> {
    val map = linkedMapOf<String, Any?>(
      "state" to record.state.wireName,
      "lastCommand" to commandToMap(record.lastCommand),
      "activityIdHistory" to record.activityIdHistory.sorted(),
      "acceptedEventIds" to record.acceptedEventIds.sorted(),
    )
    // A missing platform id or end time leaves the key out entirely rather than writing null.
    record.platformActivityId?.let { map["platformActivityId"] = it }
    record.endedAt?.let { map["endedAt"] = it }
    return map
  }

  fun nativeEventToMap(event: NativeEvent): Map<String, Any> {
    val map = linkedMapOf<String, Any>(
      "id" to event.id,
      "cursor" to event.cursor,
      "occurredAt" to event.occurredAt,
      "kind" to event.kind.wireName,
    )
    event.activityId?.let { map["activityId"] = it }
    event.activityType?.let { map["activityType"] = it }
    event.presentationType?.let { map["presentationType"] = it }
    event.businessId?.let { map["businessId"] = it }
    event.generation?.let { map["generation"] = it }
    event.code?.let { map["code"] = it }
    event.message?.let { map["message"] = it }
    // Empty data is dropped. Otherwise the entries are copied into a new map, so later changes to
    // event.data do not reach the result.
    if (event.data.isNotEmpty()) {
      map["data"] = LinkedHashMap(event.data)
    }
    return map
  }

  fun pushTokenToMap(event: PushTokenEvent): Map<String, Any> {
    val map = linkedMapOf<String, Any>(
      "id" to event.id,
      "cursor" to event.cursor,
      "occurredAt" to event.occurredAt,
      "kind" to event.kind.wireName,
      "action" to event.action.wireName,
    )
    // Each null field, the token included, leaves its key out, so only "action" tells what
    // happened to the token.
    event.activityKey?.let { map["activityKey"] = it }
    event.activityId?.let { map["activityId"] = it }
    event.activityType?.let { map["activityType"] = it }
    event.presentationType?.let { map["presentationType"] = it }
    event.token?.let { map["token"] = it }
    return map
  }

  fun interactionToMap(event: LiveUpdateInteraction): Map<String, Any> = linkedMapOf(
    "id" to event.id,
    "cursor" to event.cursor,
    "occurredAt" to event.occurredAt,
    "activityId" to event.activityId,
    "businessId" to event.businessId,
    "activityType" to event.activityType,
    "presentationType" to event.presentationType,
    "route" to routeToMap(event.route),
  )

  /**
   * The caller picks the item encoder, for example nativeEventToMap for a page of NativeEvent, and
   * every item goes through it in page order.
   */
  fun <T : CursorEvent> pageToMap(
    page: EventPage<T>,
    encode: (T) -> Map<String, Any?>,
  ): Map<String, Any> = linkedMapOf(
    "items" to page.items.map(encode),
    "nextCursor" to page.nextCursor,
    "hasMore" to page.hasMore,
  )

  /**
   * Used only from commandToMap. Title and status are always written, while the other text fields
   * and progress appear only when set.
   */
  private fun contentToMap(content: LiveUpdateContent): Map<String, Any> {
    val map = linkedMapOf<String, Any>(
      "title" to content.title,
      "status" to content.status,
    )
    content.subtitle?.let { map["subtitle"] = it }
    content.progress?.let { map["progress"] = it }
    content.leadingText?.let { map["leadingText"] = it }
    content.trailingText?.let { map["trailingText"] = it }
    content.accessibilityText?.let { map["accessibilityText"] = it }
    if (content.properties.isNotEmpty()) {
      map["properties"] = LinkedHashMap(content.properties)
    }
    return map
  }

  /**
   * Shared by commands and interactions. An empty argument map leaves out "arguments" instead of
   * writing {}.
   */
  private fun routeToMap(route: LiveUpdateRoute): Map<String, Any> {
    val map = linkedMapOf<String, Any>("path" to route.path)
    if (route.arguments.isNotEmpty()) {
      map["arguments"] = LinkedHashMap(route.arguments)
    }
    return map
  }
}
