/*
 * Lists the kinds of protocol failure, each with a camel-case wire name.
 */
package com.torradex.flutter_live_updates.protocol

/**
 * wireName is the camel-case text form; the constant's Kotlin name is the upper-case identifier,
 * so the two differ for every entry.
 */
enum class ProtocolErrorCode(val wireName: String) {
    UNSUPPORTED_SCHEMA("unsupportedSchema"),
    INVALID_IDENTIFIER("invalidIdentifier"),
    INVALID_GENERATION("invalidGeneration"),
    INVALID_REVISION("invalidRevision"),
    INVALID_TIMESTAMP("invalidTimestamp"),
    ISSUED_IN_FUTURE("issuedInFuture"),
    INVALID_EXPIRY("invalidExpiry"),
    EXPIRED("expired"),
    EXPIRY_WINDOW_TOO_LONG("expiryWindowTooLong"),
    INVALID_CONTENT("invalidContent"),
    INVALID_PROGRESS("invalidProgress"),
    INVALID_ROUTE("invalidRoute"),
    INVALID_ACTIVITY_TYPE("invalidActivityType"),
    INVALID_PRESENTATION_TYPE("invalidPresentationType"),
    UNKNOWN_ACTIVITY_TYPE("unknownActivityType"),
    UNKNOWN_PRESENTATION_TYPE("unknownPresentationType"),
    UNSUPPORTED_SCENE_COMBINATION("unsupportedSceneCombination"),
    UNSUPPORTED_PROPERTY("unsupportedProperty"),
    REGISTRY_CONFIGURATION_INVALID("registryConfigurationInvalid");
}
