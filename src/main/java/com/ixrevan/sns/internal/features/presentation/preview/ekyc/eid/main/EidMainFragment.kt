package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.presentation.nfc.NfcDialog
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.EidConfirmationEvent
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidAuthWrapper
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidAuthenticationFragment
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.PinChangeFragment
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.run

/**
 * The German eID screen, opened by the eKYC screen for the eID confirmation it was given: the
 * steps of [EidMainViewModel] (PIN type, legal info, CAN, scan, errors, PIN changed or unblocked),
 * the PIN, CAN, transport-PIN and PUK entries over it, and the eID library run with the activity. It ends with the
 * tc-token url as its result ([KEY_TC_TOKEN_URL]).
 */
internal class EidMainFragment : BaseFragment<ViewBinding, BaseEidState, EidMainViewModel>() {

    private val owner = lazy(LazyThreadSafetyMode.NONE, OwnerStoreProvider(FragmentProvider(this)))

    override val viewModel: EidMainViewModel by createViewModelLazy(
        EidMainViewModel::class, ViewModelStoreProvider(owner), CreationExtrasProvider(owner), ViewModelFactoryProvider(this, owner)
    )

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = EidMainViewModelFactory(this, serviceLocator, arguments)

    override val logTag: String get() = "SNSEidMain"

    override val idDocSetType: String get() = "E_KYC"

    private val wrapper by lazy { EidAuthWrapper(requireActivity()) }

    /** The NFC dialog: asks for NFC while it is off, and tells the screen when it is turned off. */
    private val nfcDialog = NfcDialog(this, OnNfcStateChanged(this), OnNfcDialogCanceled(this))

    var isNfcDialogCanceled = false

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_eid, container, false)
        return ViewBinding { view }
    }

    override fun handleSuccessState(viewState: BaseEidState, viewStateDelta: Bundle?) {
        val none: EidAction? = null
        when (viewState) {
            is EidPinTypeSelectionState -> show(viewState.title, viewState.subtitle, null, null,
                viewState.sixDigitPin to viewState.sixDigitAction, viewState.fiveDigitPin to viewState.fiveDigitAction, viewState.pinTypeText to viewState.pinTypeAction)
            is EidLegalInfoState -> show(viewState.title, viewState.subtitle, null, null,
                viewState.buttonText to viewState.buttonAction, null to none, viewState.infoButtonText to viewState.infoButtonAction)
            is EidInfoState -> show(viewState.title, viewState.subtitle, viewState.moreInfo, null,
                viewState.buttonText to viewState.buttonAction, null to none, null to none)
            is EidScanningState -> show(viewState.title, viewState.subtitle, viewState.status, viewState.progress,
                viewState.buttonText to viewState.buttonAction, null to none, null to none)
            is EidSuccessState -> show(viewState.title, viewState.text, null, null,
                viewState.buttonText to viewState.buttonAction, null to none, null to none)
        }
    }

    private fun show(
        title: CharSequence?, subtitle: CharSequence?, status: CharSequence?, progress: Int?,
        primary: Pair<CharSequence?, EidAction?>, secondary: Pair<CharSequence?, EidAction?>, info: Pair<CharSequence?, EidAction?>,
    ) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.sns_title).text = title
        view.findViewById<TextView>(R.id.sns_subtitle).text = subtitle
        view.findViewById<TextView>(R.id.sns_status).apply { text = status; visibility = if (status == null) View.GONE else View.VISIBLE }
        view.findViewById<ProgressBar>(R.id.sns_progress_bar).apply { this.progress = progress ?: 0; visibility = if (progress == null) View.GONE else View.VISIBLE }
        listOf(R.id.sns_primary_button to primary, R.id.sns_secondary_button to secondary, R.id.sns_info_button to info).forEach { (id, button) ->
            view.findViewById<TextView>(id).apply {
                text = button.first
                visibility = if (button.first == null || button.second == null) View.GONE else View.VISIBLE
                setOnClickListener { button.second?.let(::onAction) }
            }
        }
    }

    /** The transport PIN's and the PUK's entries are opened here; every other action is the view model's. */
    private fun onAction(action: EidAction) {
        when (action) {
            FiveDigitPinAction -> openEntry(PinChangeFragment.newInstance(null, null))
            UnblockAction -> openEntry(EidAuthenticationFragment.newInstance(null, false, puk = true))
            else -> viewModel.onAction(action)
        }
    }

    private fun openEntry(entry: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.sns_eid_entry, entry).commit()
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is AuthadaInteractionEvent -> wrapper.run(event.interaction)
            is SuccessEvent -> finishWithResult(bundleOf(KEY_TC_TOKEN_URL to event.resultToken))
            is EnterPinEvent -> openEntry(EidAuthenticationFragment.newInstance(null, event.needCan))
            is EnterCanEvent -> openEntry(EidAuthenticationFragment.newInstance(event.pin, true))
            is EnterCanForTransportPinEvent -> openEntry(PinChangeFragment.newInstance(event.pin, event.newPin))
            is PinChangedEvent -> viewModel.updateState(PinChangeSuccess)
            is EidPrepareEvent -> nfcDialog.show()
            is EnterTransportPinEvent -> openEntry(PinChangeFragment.newInstance(null, null))
            is PinUnblockedEvent -> viewModel.updateState(UnlockSuccess)
            is CardNotBlockedEvent -> viewModel.updateState(NavigateAction)
            is PinExplainEvent -> alert(null, event.text, event.buttonText)
            is LegalInfoExplainEvent -> alert(event.title, event.text, event.buttonText)
            else -> super.handleEvent(event)
        }
    }

    private fun alert(title: CharSequence?, text: CharSequence?, button: CharSequence?) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(text).setPositiveButton(button, null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        wrapper.stopAuthentication()
        wrapper.stopPinChanger()
        wrapper.stopUnblocker()
    }

    companion object {
        const val KEY_TC_TOKEN_URL = "eid_tc_token_url"

        fun newInstance(event: EidConfirmationEvent) = EidMainFragment().apply {
            arguments = bundleOf(
                "eid_mobile_token" to event.mobileToken,
                "eid_url" to event.url,
                "eid_certificate_pem" to event.certificatePem,
                "ekyc_confirmation_id" to event.confirmationId,
            )
        }
    }
}
