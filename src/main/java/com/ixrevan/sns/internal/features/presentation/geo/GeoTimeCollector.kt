package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps a nullable time value to a formatted ButtonSpec,
 * falling back to a localized string when there is no value.
 */
class GeoTimeCollector(
    private val downstream: FlowCollector<ButtonSpec>,
    private val repository: LocalizedStrings,
    private val format: String,
    private val fallbackKey: String
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        val spec: ButtonSpec
        // A null time shows the text for the fallback key with NoneAction instead of a formatted
        // time.
        if (value == null) {
            spec = ButtonSpec(
                text = repository.getString(fallbackKey) ?: "",
                intent = GeoScreenIntent.NoneAction
            )
        } else {
            spec = GeoViewModel.formatTime(repository, format, value)
        }
        // Exactly one spec reaches downstream per value, null included.
        downstream.emit(spec)
    }
}
