/*
 * Drives the payment-method selection screen for one document. buildViewStateFlow reads the
 * options from the applicant data: with none it reports an error, with exactly one it hands that
 * option to the auto-open helper, and it preselects "bankCard". View intents are routed to
 * appearance handling, item selection and continue. selectedOption is the shared state; selection
 * and buildViewStateFlow write it, and continue and the view state flow read it. Continue and
 * auto-open both end in a PaymentMethodSelectedEvent that carries the option's photosAmount.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import com.ixrevan.sns.internal.features.presentation.paymentmethod.BankCardOption
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodOption
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class PaymentMethodSelectorViewModel(
    val document: Document,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<ViewState>(commonDataSource, dynamicRepository, ViewModelConfig()) {

    val logger = TaggedLogger("SNSPaymentMethodSelector", LogUtils())
    /**
     * The chosen type key; this class only ever writes "bankCard" into it, and while it is null,
     * continue does nothing.
     */
    val selectedOption = MutableStateFlow<String?>(null)
    /**
     * Opening an option fires the same event as continue, and finishing ends the flow with
     * completed = true.
     */
    val autoOpenHelper = AutoOpenHelper(
        onOpen = ::fireOpenEventFor,
        onFinish = { finish(FinishArgs(completed = true)) },
        logger = logger,
    )

    /**
     * Tagged with the screen and the document's type value; its screen and item are passed back
     * into every click it tracks.
     */
    val analytics = AnalyticsDelegate(Screen.PaymentMethodsSelectorScreen, document.type.value)

    /**
     * Also used as the error context when buildViewStateFlow finds no options.
     */
    override val documentType: String
        get() = "PAYMENT_METHODS"

    override fun intent(viewIntent: ViewIntent) {
        when (viewIntent) {
            is ViewAppearedIntent -> {
                // The helper is marked resumed before it is asked to either finish or request.
                autoOpenHelper.resumed = true
                // Back from the auto-opened option: leave the selector
                if (autoOpenHelper.opened) {
                    AppLogger.d(autoOpenHelper.logger.tag, "onResumed after open → finishAfterReturn", null)
                    // Finishing here skips showing the selector again once the opened option has
                    // returned.
                    autoOpenHelper.onFinish()
                } else {
                    autoOpenHelper.request()
                }
            }
            is OnItemSelected -> {
                onItemSelected()
            }
            is ContinueClickedIntent -> {
                onContinueClicked()
            }
            else -> {}
        }
    }

    /**
     * Returns empty when the holder, applicant data, document entry, config or paymentMethods is
     * null, and otherwise yields at most one option: with bankCard enabled and amount 2, the
     * result is one BankCardOption whose label is the option and whose photosAmount is 2; if
     * bankCard is disabled, the result is empty.
     */
    fun loadOptions(holder: BaseHolder?): List<PaymentMethodOption> {
        val config = holder?.applicantData?.documentOf(document.type)?.paymentMethodsConfig
            ?: return emptyList()

        return buildList {
            val methods = config.paymentMethods ?: return@buildList

            val card = methods.bankCard?.takeIf { it.enabled }?.let {
                BankCardOption(
                    option = it.label,
                    photosAmount = it.amount,
                )
            }

            card?.let(::add)
        }
    }

    /**
     * The selected item is not inspected; every selection records "bankCard" and tracks a ListItem
     * click.
     */
    fun onItemSelected() {
        val typeKey = "bankCard"

        logger.d("onItemSelected, typeKey=$typeKey")
        analytics.trackControlClick(
            analytics.screen, analytics.item, Control.ListItem, mapOf(
                "selected" to typeKey,
            )
        )

        selectedOption.value = typeKey
    }

    fun onContinueClicked() {
        // With nothing selected, the method returns before any tracking or event.
        val typeKey = selectedOption.value ?: return

        logger.d("onContinueClicked, selected=$typeKey")
        analytics.trackControlClick(
            analytics.screen, analytics.item, Control.ContinueButton, mapOf(
                "selected" to typeKey,
            )
        )

        // Launched because dataFlow.first() suspends; options are rebuilt from the latest holder
        // rather than from a cached list.
        viewModelScope.launch {
            val holder = dataFlow.first()
            val options = loadOptions(holder)

            // Only "bankCard" maps to an option, the first one; any other key, or an empty list,
            // ends the coroutine without an event.
            val option = when (typeKey) {
                "bankCard" -> options.firstOrNull()
                else -> null
            } ?: return@launch

            fireEvent(
                when (option) {
                    is BankCardOption -> {
                        PaymentMethodSelectedEvent(option.photosAmount)
                    }
                }
            )
        }
    }

    /**
     * Used as the helper's onOpen, so auto-opening fires the same event that continue does.
     */
    private fun fireOpenEventFor(item: PaymentMethodOption) {
        fireEvent(
            when (item) {
                is BankCardOption -> {
                    PaymentMethodSelectedEvent(item.photosAmount)
                }
            }
        )
    }

    override fun buildViewStateFlow(data: BaseHolder): Flow<ViewState> {
        val options = loadOptions(data)

        // The option count picks the path: 0 reports the error, 1 asks the helper to open that
        // option, and any other count skips both.
        when {
            options.isEmpty() -> {
                logger.d("buildViewStateFlow: 0 options → throwError")
                throwError(
                    IllegalStateException("No payment methods available for applicant"),
                    documentType,
                )
            }

            options.size == 1 -> {
                logger.d("buildViewStateFlow: 1 options → requestAutoOpen")
                autoOpenHelper.openOption(
                    options.first()
                )
            }
        }

        // Preselects only when nothing is chosen yet, so an existing choice survives a rebuild.
        if (selectedOption.value == null && options.firstOrNull() != null) {
            selectedOption.value = "bankCard"
        }

        // The MutableStateFlow itself is passed, not its current value.
        return PaymentMethodViewStateFlow(
            selectedOption,
            data.localizedStrings,
            options,
        )
    }
}
