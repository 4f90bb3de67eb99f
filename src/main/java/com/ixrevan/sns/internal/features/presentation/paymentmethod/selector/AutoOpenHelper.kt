package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodOption

/**
 * Opens the only payment method at once: the option waits until the selector is on screen
 * ([resumed]); once it was [opened], coming back to the selector leaves it ([onFinish]).
 */
internal class AutoOpenHelper(
    val onOpen: (PaymentMethodOption) -> Unit,
    val onFinish: () -> Unit,
    val logger: TaggedLogger,
) {
    var resumed = false
    var opened = false
    private var pending: PaymentMethodOption? = null

    /** The option to open on its own. */
    fun openOption(option: PaymentMethodOption) {
        pending = option
        request()
    }

    /** Opens the waiting option while the selector is on screen. */
    fun request() {
        val option = pending ?: return
        if (!resumed || opened) return
        logger.d("autoOpen $option")
        opened = true
        pending = null
        onOpen(option)
    }
}
