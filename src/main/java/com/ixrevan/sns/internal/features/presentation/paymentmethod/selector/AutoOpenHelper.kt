package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodOption

/**
 * Opens the only payment method at once: the option waits until the selector is on screen
 * ([resumed]); once its screen was [opened] (after its instructions), coming back to the selector
 * leaves it ([onFinish]).
 */
internal class AutoOpenHelper(
    val onOpen: (PaymentMethodOption) -> Unit,
    val onFinish: () -> Unit,
    val logger: TaggedLogger,
) {
    var resumed = false
    var opened = false
    private var requested = false
    private var shown = false
    private var pending: PaymentMethodOption? = null

    /** The option to open on its own. */
    fun openOption(option: PaymentMethodOption) {
        pending = option
        request()
    }

    /** Opens the waiting option while the selector is on screen. */
    fun request() {
        val option = pending ?: return
        if (!resumed || requested) return
        logger.d("autoOpen $option")
        requested = true
        pending = null
        onOpen(option)
    }

    /** The option's screen opens over the selector (its instructions are done). */
    fun onOptionShown() {
        shown = requested
    }

    /** The selector's view is gone: once the option's screen took its place, the next return is from it. */
    fun onSelectorLeft() {
        if (shown) opened = true
    }
}
