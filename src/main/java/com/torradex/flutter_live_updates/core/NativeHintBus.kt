/*
 * Holds process-wide listeners for change hints that tell readers new events or interactions are
 * ready.
 */
package com.torradex.flutter_live_updates.core

internal object NativeHintBus {
    private val listeners = mutableSetOf<(NativeHintKind) -> Unit>()

    @Synchronized
    fun add(listener: (NativeHintKind) -> Unit) {
        listeners += listener
    }

    @Synchronized
    fun remove(listener: (NativeHintKind) -> Unit) {
        listeners -= listener
    }

    fun emit(kind: NativeHintKind) {
        // Listeners run on a copy taken under the lock, outside it; any exception a listener
        // throws is swallowed.
        val snapshot = synchronized(this) { listeners.toList() }
        snapshot.forEach { listener -> runCatching { listener(kind) } }
    }
}
