/*
 * Maps each restriction DTO into a Normal state for the wrapped collector, using strings and
 * config from the holder. The DTO's reason picks the text keys and the icon, and its canReload
 * flag picks the button. If strings or config are missing, the view model gets an error and the
 * DTO is dropped.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import kotlinx.coroutines.flow.FlowCollector

internal class StateMappingCollector(
    private val collector: FlowCollector<RestrictionsState>,
    private val source: BaseHolder,
    private val viewModel: RestrictionsViewModel
) : FlowCollector<RestrictionDto?> {

    override suspend fun emit(value: RestrictionDto?) {
        val state = value?.let { remote ->
            val strings = source.strings
            // Each missing input is reported with the "Status" tag and ends this DTO without a
            // state.
            if (strings == null) {
                viewModel.throwError(IllegalStateException("No strings provided"), "Status")
                return@let null
            }
            val config = source.config
            if (config == null) {
                viewModel.throwError(IllegalStateException("No config provided"), "Status")
                return@let null
            }
            val reason = remote.reason
            // A null reason is passed into the key pattern as an empty string.
            val title = viewModel.resolveRestrictionText(
                strings,
                "restrictions.%s.title",
                reason ?: ""
            )
            val subtitle = viewModel.resolveRestrictionText(
                strings,
                "restrictions.%s.subtitle",
                reason ?: ""
            )
            // Only "vpn" gets its own icon; "country" and every other reason fall back to DEFAULT.
            val iconId = when (reason) {
                "vpn" -> SNSIconHandler.SNSRestrictionsIcons.VPN
                "country" -> SNSIconHandler.SNSRestrictionsIcons.DEFAULT
                else -> SNSIconHandler.SNSRestrictionsIcons.DEFAULT
            }
            // True gives a reload button; false or null gives close. A missing label string leaves
            // the button text empty.
            val action = if (remote.canReload == true) {
                ButtonSpec(strings.getString("sns_restrictions_action_reload") ?: "", ReloadAction)
            } else {
                ButtonSpec(strings.getString("sns_restrictions_action_close") ?: "", CloseAction)
            }
            Normal(title, subtitle, iconId, action)
        }
        // A null DTO also ends here with nothing emitted.
        if (state != null) {
            collector.emit(state)
        }
    }
}
