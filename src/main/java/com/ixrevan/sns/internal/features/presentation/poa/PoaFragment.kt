/*
 * Runs the proof-of-residence upload screen. It builds its view binding by hand, draws each
 * DocUploadViewState from the view model into a title, an example list, up to two file slots and a
 * primary button, and turns clicks into view model intents. A ShowMoreExamplesEvent fills and
 * opens a bottom sheet from inflated title and item rows, and a DocumentUploaded event passes the
 * document type to the hosting SNSAppActivity. While the sheet is open, a finish request hides the
 * sheet instead of reaching the base class. Analytics calls record button clicks and the sheet
 * being shown and closed.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSBodyTextView
import com.ixrevan.sns.core.widget.SNSBottomSheetHandleView
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSLinkButton
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle1TextView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.databinding.FragmentPoaBinding
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.ClickUtils
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.setTextOrNull
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.common.BasePhotoDocumentFragment
import com.ixrevan.sns.internal.features.presentation.common.ImageDocumentsViewModel
import com.ixrevan.sns.internal.features.presentation.common.ShowImageSourcePicker
import com.ixrevan.sns.internal.features.presentation.common.UploadDocumentsIntent
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.utils.Texts

internal class PoaFragment : BasePhotoDocumentFragment<FragmentPoaBinding, ViewState, ProofOfAddressViewModel>() {

    /**
     * Sent as the document set type with every analytics call in this class.
     */
    override val idDocSetType: String = "PROOF_OF_RESIDENCE"

    override val screen: Screen = Screen.PoaUploadScreen

    /**
     * Resolves to the fragment itself, so the view model lives in this fragment's own
     * ViewModelStore and not in the activity's.
     */
    private val ownerLazy: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * Created on first access. Only then does createViewModelFactory run and read the fragment's
     * arguments.
     */
    override val viewModel: ProofOfAddressViewModel by createViewModelLazy(
        ProofOfAddressViewModel::class,
        { ownerLazy.value.viewModelStore },
        { ownerLazy.value.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty }},
        { createViewModelFactory() }
    )

    /**
     * The index of the removed file item goes to the view model unchanged, inside RemoveDoc.
     */
    override fun onItemDeleted(index: Int) {
        viewModel.intent(RemoveDoc(index))
    }

    /**
     * The non-null assertion throws if getViewBinding() returns null, for example when no view
     * exists.
     */
    override fun getBottomSheetView(): SNSCommonBottomSheetView = getViewBinding()!!.bottomSheet

    /**
     * For DocumentUploaded, nothing happens when appListener is null, and the cast throws if the
     * listener is not an SNSAppActivity. Any other event is left to the base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is ShowMoreExamplesEvent -> showExamples(event)
            is DocumentUploaded -> { appListener?.let { (it as SNSAppActivity).onDocumentUploaded(event.document.type) } }
            else -> super.handleEvent(event)
        }
    }

    /**
     * Only DocUploadViewState is drawn. Any other state, null included, is ignored, and the bundle
     * is not used.
     */
    override fun handleSuccessState(state: Any?, bundle: Bundle?) {
        when (state) {
            is DocUploadViewState -> bindState(state)
        }
    }

    /**
     * The condition holds only when the binding and sheet exist and the sheet is not hidden. For
     * example, a back press with the examples open closes the sheet and returns false without
     * calling super.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        return if (getViewBinding()?.bottomSheet?.isHidden?.not() == true) {
            getViewBinding()?.bottomSheet?.hide()
            false
        } else super.onFinishCalled(reason)
    }

    /**
     * Runs after the base setup so the binding exists. The file views passed may be null if
     * getViewBinding() returns null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fileItemBinder.bindFileItems(getViewBinding()?.file1, getViewBinding()?.file2)
    }

    /**
     * The Document comes from the "ARGS_DOCUMENT" argument and is null when there are no arguments
     * or no such value. The whole bundle is passed as well.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return PoaViewModelFactory(
            arguments?.let { BundleUtils.getTypedValue(it, "ARGS_DOCUMENT", Document::class.java, null) },
            this,
            serviceLocator,
            arguments
        )
    }

    /**
     * Does nothing without a binding. Every state reveals the content and hides the placeholder,
     * so the first state to arrive replaces the placeholder.
     */
    private fun bindState(state: DocUploadViewState) {
        getViewBinding()?.also { binding ->
            binding.title.visibility = View.VISIBLE
            binding.subtitle.visibility = View.VISIBLE
            binding.scroller.visibility = View.VISIBLE
            binding.formPlaceholder.visibility = View.GONE

            binding.title.text = state.title
            binding.subtitle.text = state.subtitle

            binding.exampleTitle.text = state.exampleTitle
            binding.examplesLayout.apply {
                // Clears the rows drawn for the previous state so they do not pile up across
                // states. A null exampleText leaves the list empty.
                removeAllViews()
                state.exampleText?.forEach { item ->
                    SNSSubtitle2TextView(requireContext()).also { view ->
                        view.text = item
                        // Uses the theme's strong content colour when one resolves, and the
                        // bundled sns_contentStrong colour otherwise.
                        view.setTextColor(TextThemeHelper.getThemeColor(view, SNSColorElement.CONTENT_STRONG) ?: view.context.getColor(R.color.sns_contentStrong))
                        addView(view)
                    }
                }
            }
            binding.exampleMoreButton.text = state.examplesButtonTitle
            // Registered again for every state, so a click acts on the state that was drawn most
            // recently.
            ClickUtils.setClickListener({ onInfoClicked(state) }, binding.exampleMoreButton)
            binding.exampleMoreButton.isEnabled = state.examplesButtonEnabled

            binding.primaryButton.text = state.primaryButtonTitle
            binding.primaryButton.isEnabled = state.primaryButtonEnabled
            // Captures the current state as well, so the choice between uploading and picking a
            // source follows the latest file1.
            ClickUtils.setClickListener({ onContinueClicked(state, binding) }, binding.primaryButton)
            binding.fileFormatsText.text = state.fileFormats

            // One Texts object is built per state and shared by both file slots.
            val texts = Texts(
                state.addFile,
                state.optionalAddFile,
                state.documentLabel,
                state.optionalDocumentLabel,
                state.uploading,
                state.processing,
                state.optionalSuffix
            )

            // The first slot is always shown; only its enabled flag changes.
            fileItemBinder.bindItem(binding.file1, state.file1.doc, state.file1.isClickable, state.file1.isOptional, texts)
            binding.file1.apply {
                visibility = View.VISIBLE
                isEnabled = state.file1.isEnabled
            }

            // The second slot is optional. A null file2 hides it, so a slot shown by an earlier
            // state disappears.
            state.file2?.also { file2 ->
                fileItemBinder.bindItem(binding.file2, file2.doc, file2.isClickable, file2.isOptional, texts)
                binding.file2.apply {
                    visibility = View.VISIBLE
                    isEnabled = file2.isEnabled
                }
            } ?: run {
                binding.file2.visibility = View.GONE
            }
        }
    }

    /**
     * Logs the click, then sends the exampleButtonAction of the state the button was bound with.
     */
    private fun onInfoClicked(state: DocUploadViewState) {
        analyticsDelegate.trackControlClick(screen, idDocSetType, Control.InfoButton)
        viewModel.intent(state.exampleButtonAction)
    }

    private fun onContinueClicked(state: DocUploadViewState, binding: FragmentPoaBinding) {
        analyticsDelegate.trackControlClick(screen, idDocSetType, Control.ContinueButton)
        // If file1 already holds a document, the upload starts. Otherwise the image source picker
        // opens, anchored to the primary button's id. The picker intent is sent through the
        // ImageDocumentsViewModel type.
        when {
            state.file1.doc != null -> {
                viewModel.intent(UploadDocumentsIntent)
            }
            else -> {
                (viewModel as ImageDocumentsViewModel).intent(ShowImageSourcePicker(binding.primaryButton.id))
            }
        }
    }

    /**
     * Does nothing without a binding. The examples layout is inflated into the bottom sheet
     * itself.
     */
    private fun showExamples(event: ShowMoreExamplesEvent) {
        getViewBinding()?.also { binding ->
            val view = binding.bottomSheet.inflate(R.layout.sns_poa_examples_bottom_sheet)
            // Looks up the bottom sheet's views, failing on the first missing one.
            var id = R.id.sns_poa_examples_button
            // id keeps the last ID tried, so an early return@run lets the error name the missing
            // view. The divider and scroller are looked up only to check that they exist.
            run {
                val closeButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id) ?: return@run
                id = R.id.sns_poa_examples_divider
                ViewBindings.findChildViewById<SNSBottomSheetHandleView>(view, id) ?: return@run
                id = R.id.sns_poa_examples_scroller
                ViewBindings.findChildViewById<NestedScrollView>(view, id) ?: return@run
                id = R.id.sns_poa_examples_scroller_content
                val contentView = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run

                closeButton.text = event.closeButton
                ClickUtils.setClickListener({ onExamplesDismissed(binding) }, closeButton)

                // A section is added only when its list has items. The accepted section comes
                // first, with an APPROVED step state, and the rejected section follows with
                // REJECTED.
                if (!event.weAcceptItems.isNullOrEmpty()) {
                    contentView.addView(createExampleTitle(event.weAcceptTitle, event.weAcceptIcon, SNSStepState.APPROVED))
                    event.weAcceptItems.forEach { item -> contentView.addView(createExampleItem(item)) }
                }

                if (!event.weDontAcceptItems.isNullOrEmpty()) {
                    contentView.addView(createExampleTitle(event.weDontAcceptTitle, event.weDontAcceptIcon, SNSStepState.REJECTED))
                    event.weDontAcceptItems.forEach { item -> contentView.addView(createExampleItem(item)) }
                }

                // Set before show(), so visibility changes from this opening onward reach
                // onExamplesStateChanged.
                binding.bottomSheet.setStateCallback { isVisible -> onExamplesStateChanged(isVisible) }
                binding.bottomSheet.show()
                // Leaves showExamples on success, so the throw below is reached only through
                // return@run.
                return
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

    }

    /**
     * The dismiss click is logged under the instructions screen, not the upload screen.
     */
    private fun onExamplesDismissed(binding: FragmentPoaBinding) {
        analyticsDelegate.trackControlClick(Screen.PoaInstructionsScreen, idDocSetType, Control.DismissButton)
        binding.bottomSheet.hide()
    }

    /**
     * Logs a shown event when the sheet becomes visible and a closed event when it hides, each
     * under the instructions screen.
     */
    private fun onExamplesStateChanged(isVisible: Boolean) {
        if (isVisible) {
            analyticsDelegate.trackScreenShown(Screen.PoaInstructionsScreen, idDocSetType, emptyMap())
        } else {
            analyticsDelegate.trackScreenClosed(Screen.PoaInstructionsScreen, idDocSetType)
        }
    }

    /**
     * Inflated with no parent, so the caller attaches the row. The icon is resolved only when a
     * name is given; without one, the layout's own drawable stays. The step state is applied
     * either way.
     */
    private fun createExampleTitle(text: CharSequence?, icon: String?, state: SNSStepState): LinearLayout {
        val view = layoutInflater.inflate(R.layout.sns_poa_examples_bottom_sheet_title, null, false)
        var id = R.id.sns_image
        run {
            val imageView = ViewBindings.findChildViewById<SNSImageView>(view, id) ?: return@run
            id = R.id.sns_title
            val titleView = ViewBindings.findChildViewById<SNSSubtitle1TextView>(view, id) ?: return@run
            val root = view as LinearLayout
            titleView.text = text
            if (icon != null) {
                val context = requireContext()
                imageView.setImageDrawable(SNSCore.iconHandler.onResolveIcon(context, icon))
            }
            imageView.setSnsStepState(state)
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * The bullet is looked up only to check that it exists. Theme colours replace the layout's
     * colours only when they resolve, and each text is set through setTextOrNull.
     */
    private fun createExampleItem(item: Item): ConstraintLayout {
        val view = layoutInflater.inflate(R.layout.sns_poa_examples_bottom_sheet_item, null, false)
        var id = R.id.sns_bullet
        run {
            ViewBindings.findChildViewById<SNSH2TextView>(view, id) ?: return@run
            id = R.id.sns_subtitle
            val subtitleView = ViewBindings.findChildViewById<SNSBodyTextView>(view, id) ?: return@run
            id = R.id.sns_text
            val textView = ViewBindings.findChildViewById<SNSBodyTextView>(view, id) ?: return@run
            id = R.id.sns_title
            val titleView = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id) ?: return@run
            val root = view as ConstraintLayout
            // Resolved once and used for both the title and the text.
            val strongColor = TextThemeHelper.getThemeColor(root, SNSColorElement.CONTENT_STRONG)
            if (strongColor != null) {
                titleView.setTextColor(strongColor)
            }
            titleView.setTextOrNull(item.title)
            if (strongColor != null) {
                textView.setTextColor(strongColor)
            }
            textView.setTextOrNull(item.text)
            val weakColor = TextThemeHelper.getThemeColor(subtitleView, SNSColorElement.CONTENT_WEAK)
            if (weakColor != null) {
                subtitleView.setTextColor(weakColor)
            }
            subtitleView.setTextOrNull(item.validMonth)
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_poa, container, false)
        // Looks up the layout's views, failing on the first missing one.
        var id = R.id.sns_container
        // The container supplies layout parameters but is not attached to. The container,
        // guidelines and toolbar are checked for presence but are not kept in the binding.
        run {
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.sns_example_more
            val exampleMoreButton = ViewBindings.findChildViewById<SNSLinkButton>(view, id) ?: return@run
            id = R.id.sns_example_title
            val exampleTitle = ViewBindings.findChildViewById<SNSSubtitle1TextView>(view, id) ?: return@run
            id = R.id.sns_examples_layout
            val examplesLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.sns_file1
            val file1 = ViewBindings.findChildViewById<SNSFileItemView>(view, id) ?: return@run
            id = R.id.sns_file2
            val file2 = ViewBindings.findChildViewById<SNSFileItemView>(view, id) ?: return@run
            id = R.id.sns_file_formats_text_view
            val fileFormatsText = ViewBindings.findChildViewById<SNSCaptionTextView>(view, id) ?: return@run
            id = R.id.sns_form_placeholder
            val formPlaceholder = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = R.id.sns_guideline_end
            ViewBindings.findChildViewById<Guideline>(view, id) ?: return@run
            id = R.id.sns_guideline_start
            ViewBindings.findChildViewById<Guideline>(view, id) ?: return@run
            id = R.id.sns_poa_bottom_sheet
            val bottomSheet = ViewBindings.findChildViewById<SNSCommonBottomSheetView>(view, id) ?: return@run
            id = R.id.sns_primary_button
            val primaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id) ?: return@run
            id = R.id.sns_scroller
            val scroller = ViewBindings.findChildViewById<ScrollView>(view, id) ?: return@run
            id = R.id.sns_subtitle
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id) ?: return@run
            id = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(view, id) ?: return@run
            id = R.id.sns_toolbar
            ViewBindings.findChildViewById<SNSToolbarView>(view, id) ?: return@run
            // The root must be an SNSBackgroundConstraintLayout, or this cast throws.
            return FragmentPoaBinding(
                view as SNSBackgroundConstraintLayout,
                exampleMoreButton,
                exampleTitle,
                examplesLayout,
                file1,
                file2,
                fileFormatsText,
                formPlaceholder,
                bottomSheet,
                primaryButton,
                scroller,
                subtitle,
                title
            )
        }
        // Reached only when a lookup fails. id still holds the ID that failed, and its resource
        // name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

}
