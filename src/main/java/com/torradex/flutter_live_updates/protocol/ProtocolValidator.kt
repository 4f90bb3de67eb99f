/*
 * Checks a LiveUpdateCommand against wire-format limits and a SceneManifest, and throws
 * ProtocolException through fail at the first rule that is broken. validate handles fresh commands
 * and adds time checks against a clock supplied by the caller. validatePersisted rechecks stored
 * commands with the same structural steps. Both run the header, expiry relation, expiry window,
 * payload and scene checks in that order, so format errors are reported before the manifest is
 * consulted. All size limits count UTF-8 bytes, not characters.
 */
package com.torradex.flutter_live_updates.protocol

object ProtocolValidator {
    private const val MAX_IDENTIFIER_BYTES = 128
    private const val MAX_MAP_ENTRIES = 16
    private const val MAX_MAP_KEY_BYTES = 64
    private const val MAX_MAP_VALUE_BYTES = 256
    private const val MAX_ROUTE_BYTES = 256
    private const val MAX_TITLE_BYTES = 80
    private const val MAX_TEXT_BYTES = 160
    private const val MAX_EXPIRY_WINDOW_SECONDS = 24L * 60L * 60L
    private const val ALLOWED_CLOCK_SKEW_SECONDS = 5L * 60L
    /**
     * Each segment is one or more unreserved characters. Dots are allowed here, so segments that
     * are exactly "." or ".." are rejected separately in validateRoute.
     */
    private val routePattern = Regex("^/[A-Za-z0-9._~-]+(?:/[A-Za-z0-9._~-]+)*$")

    /**
     * allowExpired only skips the check of expiry against nowEpochSeconds. The future-issue check
     * still runs.
     */
    @JvmStatic
    fun validate(
        command: LiveUpdateCommand,
        nowEpochSeconds: Long,
        manifest: SceneManifest,
        allowExpired: Boolean = false,
    ) {
        validateWireHeader(command)
        // Worked example: with now 1000, an issuedAt of 1300 passes and 1301 fails.
        if (command.issuedAt > nowEpochSeconds + ALLOWED_CLOCK_SKEW_SECONDS) {
            fail(ProtocolErrorCode.ISSUED_IN_FUTURE, "issuedAt", "签发时间超过 5 分钟时钟偏差")
        }
        validateExpiryRelation(command)
        // An expiresAt equal to now already counts as expired.
        if (!allowExpired && command.expiresAt <= nowEpochSeconds) {
            fail(ProtocolErrorCode.EXPIRED, "expiresAt", "命令已过期")
        }
        validateExpiryWindow(command)
        validatePayload(command)
        validateRegisteredScene(command, manifest)
    }

    /**
     * Revalidates a persisted command. Neither clock skew nor expiry against the current time is
     * checked here.
     */
    @JvmStatic
    fun validatePersisted(command: LiveUpdateCommand, manifest: SceneManifest) {
        validateWireHeader(command)
        validateExpiryRelation(command)
        validateExpiryWindow(command)
        validatePayload(command)
        validateRegisteredScene(command, manifest)
    }

    private fun validateWireHeader(command: LiveUpdateCommand) {
        if (command.schemaVersion != 1) {
            fail(ProtocolErrorCode.UNSUPPORTED_SCHEMA, "schemaVersion", "只支持 schemaVersion=1")
        }
        validateIdentifier(command.eventId, "eventId")
        validateIdentifier(command.activityId, "activityId")
        validateIdentifier(command.businessId, "businessId")
        validateActivityType(command.activityType)
        validatePresentationType(command.presentationType)
        // The exclusive bound is 2^53, so every accepted value is exactly representable as a
        // double. Zero and negative values fail.
        if (command.generation !in 1L until 9_007_199_254_740_992L) {
            fail(ProtocolErrorCode.INVALID_GENERATION, "generation", "generation 必须是安全正整数")
        }
        if (command.revision !in 1L until 9_007_199_254_740_992L) {
            fail(ProtocolErrorCode.INVALID_REVISION, "revision", "revision 必须是安全正整数")
        }
        // Both timestamps must be non-negative epoch seconds below the same exclusive bound.
        if (command.issuedAt !in 0L until 253_402_300_800L) {
            fail(ProtocolErrorCode.INVALID_TIMESTAMP, "issuedAt", "issuedAt 超出线协议范围")
        }
        if (command.expiresAt !in 0L until 253_402_300_800L) {
            fail(ProtocolErrorCode.INVALID_TIMESTAMP, "expiresAt", "expiresAt 超出线协议范围")
        }
    }

    private fun validateExpiryRelation(command: LiveUpdateCommand) {
        // This runs before the window check so that a reversed pair is reported as INVALID_EXPIRY
        // rather than passing as a negative span.
        if (command.expiresAt <= command.issuedAt) {
            fail(ProtocolErrorCode.INVALID_EXPIRY, "expiresAt", "expiresAt 必须晚于 issuedAt")
        }
    }

    private fun validateExpiryWindow(command: LiveUpdateCommand) {
        // Worked example: issuedAt 1000 with expiresAt 87400 spans exactly 86400 seconds and
        // passes, while 87401 fails.
        if (command.expiresAt - command.issuedAt > MAX_EXPIRY_WINDOW_SECONDS) {
            fail(ProtocolErrorCode.EXPIRY_WINDOW_TOO_LONG, "expiresAt", "有效期不得超过 24 小时")
        }
    }

    private fun validatePayload(command: LiveUpdateCommand) {
        val content = command.content
        // Title and status are both required and share the 80-byte limit. Non-ASCII characters
        // take two to four bytes each, so fewer characters fit.
        validateText(content.title, "content.title", required = true, maxBytes = MAX_TITLE_BYTES)
        validateText(content.status, "content.status", required = true, maxBytes = MAX_TITLE_BYTES)
        validateOptionalText(content.subtitle, "content.subtitle")
        validateOptionalText(content.leadingText, "content.leadingText")
        validateOptionalText(content.trailingText, "content.trailingText")
        validateOptionalText(content.accessibilityText, "content.accessibilityText")
        content.progress?.let {
            val value = it.toDouble()
            // NaN and infinities fail isFinite. Both ends of the range, 0 and 1, are accepted.
            if (!value.isFinite() || value !in 0.0..1.0) {
                fail(ProtocolErrorCode.INVALID_PROGRESS, "content.progress", "progress 必须位于 0～1")
            }
        }
        validateStringMap(content.properties, ProtocolErrorCode.INVALID_CONTENT, "content.properties")
        validateRoute(command.route)
    }

    private fun validateRegisteredScene(
        command: LiveUpdateCommand,
        manifest: SceneManifest,
    ) {
        val scene = manifest.requireScene(command.activityType, command.presentationType)
        // Only keys are compared here, because entry sizes were already checked in
        // validatePayload.
        val unknownProperties = command.content.properties.keys.filterNot(scene.allowedProperties::contains)
        if (unknownProperties.isNotEmpty()) {
            fail(
                ProtocolErrorCode.UNSUPPORTED_PROPERTY,
                "content.properties",
                "当前 presentation 未声明属性：${unknownProperties.joinToString()}",
            )
        }
        // This membership test also applies to "/", which validateRoute lets through without the
        // pattern check.
        if (command.route.path !in scene.allowedRoutePaths) {
            fail(ProtocolErrorCode.INVALID_ROUTE, "route.path", "当前场景不允许 route.path")
        }
    }

    private fun validateRoute(route: LiveUpdateRoute) {
        if (route.path != "/") {
            if (utf8Length(route.path) > MAX_ROUTE_BYTES ||
                !routePattern.matches(route.path) ||
                route.path.split('/').drop(1).any { segment -> segment == "." || segment == ".." }
            ) {
                fail(ProtocolErrorCode.INVALID_ROUTE, "route.path", "不是合法应用内路径")
            }
        }
        validateStringMap(route.arguments, ProtocolErrorCode.INVALID_ROUTE, "route.arguments")
    }

    private fun validateIdentifier(value: String, field: String) {
        // trim only decides emptiness. The byte limit counts the untrimmed value, so surrounding
        // spaces count toward the 128 bytes.
        if (value.trim().isEmpty() || utf8Length(value) > MAX_IDENTIFIER_BYTES) {
            fail(ProtocolErrorCode.INVALID_IDENTIFIER, field, "$field 必须为 1～128 UTF-8 字节")
        }
    }

    private fun validateOptionalText(value: String?, field: String) {
        if (value != null) {
            validateText(value, field, required = false, maxBytes = MAX_TEXT_BYTES)
        }
    }

    private fun validateText(value: String, field: String, required: Boolean, maxBytes: Int) {
        // When required is false, an empty or blank string passes and only the byte limit applies.
        if ((required && value.trim().isEmpty()) || utf8Length(value) > maxBytes) {
            fail(ProtocolErrorCode.INVALID_CONTENT, field, "$field 长度不符合约束")
        }
    }

    private fun validateStringMap(
        value: Map<String, String>,
        code: ProtocolErrorCode,
        field: String,
    ) {
        if (value.size > MAX_MAP_ENTRIES) {
            fail(code, field, "$field 最多包含 16 项")
        }
        // The check stops at the first bad entry. An empty value is allowed, but a blank key is
        // not.
        value.forEach { (key, entryValue) ->
            if (key.trim().isEmpty() || utf8Length(key) > MAX_MAP_KEY_BYTES) {
                fail(code, field, "$field 键必须为 1～64 UTF-8 字节")
            }
            if (utf8Length(entryValue) > MAX_MAP_VALUE_BYTES) {
                fail(code, field, "$field 值不得超过 256 UTF-8 字节")
            }
        }
    }

    private fun utf8Length(value: String): Int = value.toByteArray(Charsets.UTF_8).size

    /**
     * The Nothing return type lets every caller treat a failed check as ending validation.
     */
    private fun fail(code: ProtocolErrorCode, field: String, message: String): Nothing =
        throw ProtocolException(code, field, message)
}
