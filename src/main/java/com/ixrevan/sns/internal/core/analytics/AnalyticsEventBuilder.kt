package com.ixrevan.sns.internal.core.analytics

/**
 * Builds one analytics event: its name is the added parts joined by "/", e.g.
 * "SystemImagePicker/Opened"; the payload carries its parameters, with the document set type
 * of the screen. send() hands it to [AnalyticsEvents].
 */
internal class AnalyticsEventBuilder {

    @JvmField
    val parts: MutableList<EventPart> = mutableListOf()

    /** The same list under the names that the callers use for it. */
    val tags: MutableList<EventPart> get() = parts
    val actions: MutableList<EventPart> get() = parts
    val states: MutableList<EventPart> get() = parts
    val actionStates: MutableList<EventPart> get() = parts

    var idDocSetType: String? = null

    @JvmField
    var payload: Map<String, Any?> = emptyMap()

    var params: Map<String, Any?>
        get() = payload
        set(value) {
            payload = value
        }

    fun forScreen(screen: Screen?, idDocSetType: String?, sub: EventPart?): AnalyticsEventBuilder = apply {
        parts.add(screen ?: Screen.Other)
        sub?.let(parts::add)
        this.idDocSetType = idDocSetType
    }

    fun screen(screen: Screen?, idDocSetType: String?, sub: EventPart?) = forScreen(screen, idDocSetType, sub)

    fun setScreen(screen: Screen?, idDocSetType: String?, sub: EventPart?) = forScreen(screen, idDocSetType, sub)

    fun action(action: PrimaryAction): AnalyticsEventBuilder = apply { parts.add(action) }

    fun primaryAction(action: PrimaryAction) = action(action)

    fun addAction(action: EventPart): AnalyticsEventBuilder = apply { parts.add(action) }

    val name: String get() = parts.joinToString("/") { it.value }

    /**
     * A critical event is kept even when analytics are off for the applicant.
     */
    fun send(critical: Boolean) {
        val fullPayload = idDocSetType?.let { payload + ("idDocSetType" to it) } ?: payload
        AnalyticsEvents.send(AnalyticsEvents.Event(name, fullPayload, critical))
    }

    fun build(critical: Boolean) = send(critical)
}
