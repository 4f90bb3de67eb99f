/*
 * Hosts the MRTD read screen: it inflates and checks its layout, builds its view model on first
 * use, and reads its document config from the arguments bundle. The view model is created through
 * small provider objects that all share one lazily resolved owner, the fragment itself. Drawing is
 * handed to a layout controller fed by the view model's screen helper. A presenter watches the
 * view model's NFC object and starts listening when reading begins, and an exit dialog follows the
 * view model's exit confirmation.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.SnsFragmentMrtdReadBinding
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadPresenter
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.MRTDInstructionType
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest
import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult
import com.ixrevan.sns.nfc.R.raw as nfcRaw

internal class MrtdReadFragment :
    BaseFragment<SnsFragmentMrtdReadBinding, ReadState, MrtdReadViewModel>() {

    override val logTag: String
        get() = "SNSMRTDReadFragment"

    override fun provideViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SnsFragmentMrtdReadBinding {
        val view = inflater.inflate(R.layout.sns_fragment_mrtd_read, container, false)
        val root = view as SNSBackgroundConstraintLayout
        // Every required child must be present, otherwise report the first missing one
        var id = R.id.sns_custom_view_container
        // Each check moves id on only after the previous view is found, so when the chain breaks
        // id still names the first missing view; a missing primary button, for example, leaves id
        // at sns_primary_button.
        if (ViewBindings.findChildViewById<FrameLayout>(view, id) != null) {
            id = R.id.sns_guideline_end
            if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                id = R.id.sns_guideline_start
                if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                    id = R.id.sns_primary_button
                    if (ViewBindings.findChildViewById<SNSPrimaryButton>(view, id) != null) {
                        id = R.id.sns_secondary_button
                        if (ViewBindings.findChildViewById<SNSSecondaryButton>(view, id) != null) {
                            id = R.id.sns_toolbar
                            if (ViewBindings.findChildViewById<SNSToolbarView>(view, id) != null) {
                                return SnsFragmentMrtdReadBinding(root)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Forces the lazy document; the !! throws when the arguments hold no document config.
     */
    override val idDocSetType: String
        get() = document.value!!.documentType.type.value

    /**
     * Store and extras providers share one owner lazy, so the fragment is resolved once; NONE mode
     * has no locking, so it must be touched from one thread only.
     */
    override val viewModel: MrtdReadViewModel by run {
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE, OwnerProvider(FragmentProvider(this)))
        createViewModelLazy(
            MrtdReadViewModel::class,
            ViewModelStoreProvider(ownerLazy),
            CreationExtrasProvider(ownerLazy)
        ) {
            createViewModelFactory()
        }
    }

    /**
     * Read once, on first access; a null arguments bundle gives null, and null is passed as the
     * fallback value.
     */
    private val document = lazy {
        getDocumentArgs()
    }

    /**
     * The lambdas put off reading viewModel until the presenter calls them; the second runs
     * onStartReading.
     */
    private val presenter = NfcReadPresenter(this, { viewModel.nfc }) { onStartReading() }

    /**
     * The exit confirmation is likewise read lazily through a lambda.
     */
    private val dialog: MrtdExitDialog = MrtdExitDialog(this) { viewModel.exitConfirmation }

    /**
     * getConfig() returns a lambda, so the document is read only when the controller evaluates it,
     * not while the fragment is constructed.
     */
    private val mrtdLayoutController =
        MrtdLayoutController(this, { viewModel.screenHelper }, getConfig())

        private fun getDocumentArgs(): DocConfig? =
        arguments?.let {
            BundleUtils.getTypedValue(it, "ARGS_MRTD_DOCUMENT", DocConfig::class.java, null)
        }

        private fun createViewModelFactory(): MrtdViewModelFactory {
            return MrtdViewModelFactory(
                this,
                serviceLocator,
                arguments
            )
        }


    /**
     * The reader label depends on the document's runtime type. MrtdRequest gives basic, and
     * NfcMrtdResult gives the second label. Any other value, null included, throws
     * NoWhenBranchMatchedException whenever the payload is read.
     */
    override val openPayload: Map<String, Any?> get() = mapOf(
        "reader" to when (document.value) {
            is MrtdRequest -> "basic"
            is NfcMrtdResult -> "kinegram"
            else -> throw NoWhenBranchMatchedException()
        }
    )

    /**
     * Each call re-reads the document and picks the animation by instruction type: ECard gets the
     * ID-card animation, EPassportDataPage the first passport animation, and every other type the
     * second. All three pass the document's id doc type and country.
     */
    private fun getConfig(): () -> MrtdConfig {
        return {
            when (document.value!!.instructionType) {
                MRTDInstructionType.ECard -> {
                    MrtdConfig(
                        R.raw.sns_animation_nfc_id_card,
                        document.value!!.idDocType, document.value!!.country
                    )
                }
                MRTDInstructionType.EPassportDataPage -> {
                    MrtdConfig(
                        nfcRaw.sns_animation_nfc_passport_1,
                        document.value!!.idDocType, document.value!!.country
                    )
                }
                else -> MrtdConfig(
                    nfcRaw.sns_animation_nfc_passport_2,
                    document.value!!.idDocType, document.value!!.country
                )
            }
        }
    }

    override fun handleSuccessState(viewState: ReadState, viewStateDelta: Bundle?) {
        // The layout controller renders the states (viewModel.screenHelper).
    }

    /**
     * Called by the presenter's callback; sends StartListening to the view model.
     */
    private fun onStartReading() {
        viewModel.intent(StartListening)
    }
}
