package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.EidMainFragment

/**
 * The eKYC step's screen: the form (country, source and its fields) with its continue button, then
 * the SMS code's entry with the resend action that the countdown enables, the eID screen for an eID
 * confirmation, the OAuth provider's page (after its instructions) for an OAuth one.
 */
internal class EkycFragment : BaseFragment<ViewBinding, EkycState, EkycViewModel>(), FormViewModelProvider {

    private val document: Document by lazy {
        BundleCompat.getParcelable(requireArguments(), ARGS_DOCUMENT, Document::class.java)!!
    }

    override val logTag: String get() = EkycPreviewLogTag.TAG

    override val idDocSetType: String get() = document.type.value

    private val owner = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerLambda(OwnerProviderLambda(this)))

    override val viewModel: EkycViewModel by createViewModelLazy(
        EkycViewModel::class, ViewModelStoreLambda(owner), CreationExtrasLambda(owner), ViewModelFactoryLambda(this, owner)
    )

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = EkycViewModelFactory(document, this, serviceLocator, arguments, false)

    override fun getFormViewModel(): FormViewModel = viewModel

    private val instructionsSheet = EkycInstructionsBottomSheet(this, { viewModel.oauthInstructions }, { openOAuthPage() })

    /** The OAuth state whose provider's page is open (in the web sheet or the browser). */
    private var oauth: OAuth? = null
    private var oauthInBrowser = false

    private fun formGroup(): View? = view?.findViewById(R.id.sns_ekyc_form)

    private fun codeGroup(): View? = view?.findViewById(R.id.sns_ekyc_code)

    fun pinView(): SNSPinView? = codeGroup()?.findViewById(R.id.sns_pin_code)

    fun errorText(): TextView? = codeGroup()?.findViewById(R.id.sns_otp_error)

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_ekyc, container, false)
        view.findViewById<View>(R.id.sns_ekyc_form).findViewById<View>(R.id.sns_primary_button).setOnClickListener {
            // The form's fields are checked first: a refused one shows its error and nothing is sent.
            if ((childFragmentManager.findFragmentById(R.id.sns_form_container) as? FormFragment)?.validate() != false) viewModel.submit()
        }
        view.findViewById<View>(R.id.sns_ekyc_code).apply {
            findViewById<View>(R.id.sns_resend_verification_code).setOnClickListener { viewModel.submit() }
            findViewById<SNSPinView>(R.id.sns_pin_code).apply {
                setItemCount(CODE_LENGTH)
                addTextChangedListener(PinCodeTextWatcher(this@EkycFragment))
            }
        }
        return ViewBinding { view }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The eID screen's result: its session done, the flow's status tells the step's.
        requireActivity().supportFragmentManager.setFragmentResultListener(REQUEST_EID, this) { _, result ->
            if (FragmentResults.isSuccess(result)) viewModel.onFlowReturned()
        }
    }

    override fun onResume() {
        super.onResume()
        if (oauthInBrowser) {
            oauthInBrowser = false
            viewModel.onFlowReturned()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.sns_form_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.sns_form_container, FormFragment.newInstance(logTag, idDocSetType))
                .commit()
        }
    }

    override fun handleSuccessState(viewState: EkycState, viewStateDelta: Bundle?) {
        val form = formGroup() ?: return
        val code = codeGroup() ?: return
        form.visibility = if (viewState is OtpConfirm) View.GONE else View.VISIBLE
        code.visibility = if (viewState is OtpConfirm) View.VISIBLE else View.GONE
        when (viewState) {
            is AppData -> {
                form.findViewById<TextView>(R.id.sns_title).text = viewState.title
                form.findViewById<TextView>(R.id.sns_subtitle).text = viewState.subtitle
                form.findViewById<TextView>(R.id.sns_primary_button).text = viewState.buttonContinue
            }
            is OtpConfirm -> {
                code.findViewById<TextView>(R.id.sns_title).text = viewState.title
                code.findViewById<TextView>(R.id.sns_subtitle).text = viewState.subtitle
                errorText()?.apply {
                    text = viewState.error
                    visibility = if (viewState.error != null) View.VISIBLE else View.GONE
                }
                pinView()?.setError(viewState.error != null)
                code.findViewById<TextView>(R.id.sns_resend_verification_code).apply {
                    text = viewState.buttonResendCode
                    // The resend is offered once the countdown is over.
                    isEnabled = viewState.secondsRemaining == 0L
                }
            }
            is OAuth -> if (viewState != oauth) {
                oauth = viewState
                instructionsSheet.showSheet()
            }
            else -> Unit
        }
    }

    /** Opens the OAuth provider's page: in the browser, or in the web sheet until it returns to the callback url. */
    private fun openOAuthPage() {
        val page = oauth ?: return
        val url = page.url ?: return
        if (page.externalBrowserMode) {
            oauthInBrowser = true
            appListener?.openLink(url, false)
            return
        }
        val webView = WebView(requireContext())
        val sheet = BottomSheetDialog(requireContext()).apply { setContentView(webView) }
        sheet.behavior.addBottomSheetCallback(WebViewSheetCallback(this))
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (page.callbackUrl.isNullOrEmpty() || !request.url.toString().startsWith(page.callbackUrl)) return false
                sheet.dismiss()
                viewModel.onFlowReturned()
                return true
            }
        }
        webView.loadUrl(url)
        sheet.show()
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is EidConfirmationEvent -> navigateTo(EidMainFragment.newInstance(event).forResult(REQUEST_EID), "EidMainFragment")
            is ErrorEvent -> AlertDialog.Builder(requireContext()).setMessage(event.errorText).setPositiveButton(event.buttonText, null).show()
            else -> super.handleEvent(event)
        }
    }

    companion object {
        const val CODE_LENGTH = 6
        private const val REQUEST_EID = "ekyc_eid"
        private const val ARGS_DOCUMENT = "ARGS_DOCUMENT"

        fun newInstance(document: Document) = EkycFragment().apply {
            arguments = bundleOf(ARGS_DOCUMENT to document)
        }
    }
}

/** The eKYC screen's log tag. */
internal object EkycPreviewLogTag {
    const val TAG = "EKyc"
}
