package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import com.ixrevan.sns.internal.features.data.model.common.Document

/**
 * The applicant-data step's screen: its title and prompt, the form of its fields and the submit
 * button.
 */
internal class ApplicantDataFragment : BaseFragment<ViewBinding, ApplicantDataState, ApplicantDataViewModel>(),
    FormViewModelProvider {

    private val document: Document by lazy {
        BundleCompat.getParcelable(requireArguments(), ARGS_DOCUMENT, Document::class.java)!!
    }

    override val logTag: String get() = "SNSApplicantDataFragment"

    override val idDocSetType: String get() = document.type.value

    override val viewModel: ApplicantDataViewModel by viewModels {
        ApplicantDataViewModelFactory(document, this, serviceLocator, arguments)
    }

    override fun getFormViewModel(): FormViewModel = viewModel

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_applicant_data, container, false)
        view.findViewById<View>(R.id.sns_primary_button).setOnClickListener { viewModel.submit() }
        return ViewBinding { view }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.sns_form_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.sns_form_container, FormFragment.newInstance(logTag, idDocSetType))
                .commit()
        }
    }

    override fun handleSuccessState(viewState: ApplicantDataState, viewStateDelta: Bundle?) {
        val view = getViewBinding()?.root ?: return
        view.findViewById<TextView>(R.id.sns_title).text = viewState.title
        view.findViewById<TextView>(R.id.sns_subtitle).text = viewState.prompt
        view.findViewById<TextView>(R.id.sns_primary_button).apply {
            text = viewState.label
            isEnabled = viewState.enabled
        }
    }

    companion object {
        private const val ARGS_DOCUMENT = "ARGS_DOCUMENT"

        fun newInstance(document: Document) = ApplicantDataFragment().apply {
            arguments = bundleOf(ARGS_DOCUMENT to document)
        }
    }
}
