package com.ixrevan.sns.core.presentation.form

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.form.model.isValid
import com.ixrevan.sns.core.presentation.form.model.resolveErrorMessage
import com.ixrevan.sns.core.presentation.form.model.toFieldId
import com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
import com.ixrevan.sns.core.presentation.form.viewadapter.FormAdapter
import com.ixrevan.sns.core.presentation.form.viewadapter.GatedFormListener
import com.ixrevan.sns.internal.core.common.JsonFactory
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.form.FieldId
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider
import com.ixrevan.sns.internal.core.presentation.form.model.FieldError
import com.ixrevan.sns.internal.core.presentation.form.model.FieldValidator
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFieldItem
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import kotlinx.coroutines.launch

/**
 * Shows the current page of the form that its parent screen's view model gives
 * ([FormViewModelProvider]), reads the values from it and reports each change to it.
 */
class FormFragment : Fragment() {

    /** While set, the rows' changes are neither kept nor reported. */
    var ignoreFieldEvents = false

    /** The errors shown under the fields; a field's error goes when its value changes. */
    var fieldErrors: Map<FieldId, CharSequence?> = emptyMap()

    var filePickLauncher: FilePickLauncher? = null

    private var formData: Map<String, Map<String, String>>? = null
    private var currentPage: FormSection? = null
    private val adapter = FormAdapter(object : FieldValueProvider {
        override fun valueFor(field: FieldViewModel): String? =
            fieldsListener()?.form?.getValue(field.pageId, field.name() ?: "") ?: formData?.get(field.pageId)?.get(field.name())

        override fun valuesFor(field: FieldViewModel): List<String>? =
            fieldsListener()?.form?.getValues(field.pageId, field.name() ?: "")
    }).also { it.gatedListener = GatedFormListener(FormFieldEventHandler(this)) }

    fun logTag(): String = arguments?.getString(ARGS_LOG_TAG) ?: "FormFragment"

    /** The view model that keeps the values: the parent screen's, or the activity's. */
    fun fieldsListener(): FormViewModel? =
        ((parentFragment ?: activity) as? FormViewModelProvider)?.getFormViewModel()

    fun recyclerView(): RecyclerView? = view as? RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launcher = FilePickLauncher()
        launcher.launcher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> onFilePicked(launcher, uri) }
        lifecycle.addObserver(launcher)
        filePickLauncher = launcher
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.sns_form_list
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@FormFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = fieldsListener() ?: return
        val restore = FormStateRestoreLambda(this, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getFormState().collect { restore(it) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        recyclerView()?.layoutManager?.onSaveInstanceState()?.let { outState.putParcelable("SCROLL_STATE", it) }
    }

    /**
     * The values that the form starts with (page -> name -> value), read where the view model has
     * none.
     */
    fun applyFormData(formData: Map<String, Map<String, String>>?, savedState: Bundle?) {
        this.formData = formData
    }

    fun showPages(pages: List<FormSection>, pageIndex: Int) {
        currentPage = pages.getOrNull(pageIndex)
        val fields = currentPage?.fields.orEmpty()
        // Errors that the view model put on its rows join those of the form.
        fieldErrors = fieldErrors + fields.mapNotNull { field -> field.error?.let { field.toFieldId() to it } }
        fields.forEach { it.error = fieldErrors[it.toFieldId()] }
        // The section's title (and its description) heads its rows.
        val header = currentPage?.title?.let { HeaderFieldItem(RemoteField(id = "sns_section", label = it, description = currentPage?.subtitle), "") }
        adapter.submitList(listOfNotNull(header) + fields)
    }

    /** Shows the errors of [fieldErrors] under the rows that are on screen. */
    fun onFieldsChanged() {
        val list = recyclerView()
        adapter.items.forEachIndexed { position, item ->
            val field = item as FieldViewModel
            field.error = fieldErrors[field.toFieldId()]
            (list?.findViewHolderForAdapterPosition(position) as? ApplicantDataFieldBinder)?.fieldView?.setError(field.error)
        }
    }

    /**
     * Checks each field of the page shown; a field that is refused gets its error. True when none
     * is.
     */
    fun validate(): Boolean {
        val provider = adapter.valueProvider ?: return true
        val messages = fieldsListener()?.getFormState()?.value?.config?.errorMessages
        val errors = LinkedHashMap<FieldId, CharSequence?>()
        currentPage?.fields.orEmpty().filterNot { it.isValid(provider) }.forEach { field ->
            val value = provider.valueFor(field)
            val code = if (value.isNullOrBlank()) FieldError.REQUIRED else FieldValidator.validate(field.field, value) ?: FieldError.NOT_VALID
            errors[field.toFieldId()] = resolveErrorMessage(code, messages) ?: getString(
                if (code == FieldError.REQUIRED) R.string.sns_form_error_required else R.string.sns_form_error_not_valid,
            )
        }
        fieldErrors = errors
        onFieldsChanged()
        return errors.isEmpty()
    }

    private fun onFilePicked(launcher: FilePickLauncher, uri: Uri?) {
        val encoded = launcher.pendingField ?: return
        launcher.pendingField = null
        if (uri == null) return
        val fieldId = JsonFactory.create(SNSCore.jsonSettings).decodeFromString(FieldId.serializer(), encoded)
        val field = adapter.items.firstOrNull { (it as FieldViewModel).toFieldId() == fieldId } as? FieldViewModel ?: return
        fieldsListener()?.onValueChanged(field, uri.toString())
    }

    /**
     * Opens the system's file picker for the field whose id (as JSON) it is given.
     */
    class FilePickLauncher : DefaultLifecycleObserver {
        var launcher: ActivityResultLauncher<String>? = null
        var pendingField: String? = null

        fun launch(fieldId: String) {
            val launcher = launcher ?: return
            pendingField = fieldId
            launcher.launch("*/*")
        }

        override fun onDestroy(owner: LifecycleOwner) {
            launcher = null
        }
    }

    companion object {
        private const val ARGS_LOG_TAG = "ARGS_LOG_TAG"
        private const val ARGS_ID_DOC_SET_TYPE = "ARGS_ID_DOC_SET_TYPE"

        @JvmStatic
        fun newInstance(logTag: String, idDocSetType: String?): FormFragment = FormFragment().apply {
            arguments = bundleOf(ARGS_LOG_TAG to logTag, ARGS_ID_DOC_SET_TYPE to idDocSetType)
        }
    }
}
