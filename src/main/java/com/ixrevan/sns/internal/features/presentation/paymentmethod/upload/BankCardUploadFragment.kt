/*
 * Drives the bank card upload screen: it reads a Document and a PhotosAmount from the fragment
 * arguments to build its view model, then draws each DocUploadState it receives into a title,
 * texts, two file slots and a primary button. A click on the button sends UploadDocumentsAction or
 * ShowImageSourcePicker to the view model, chosen by the action in the state, and deleting a file
 * item sends RemoveDoc with that item's index. A DocumentUploadedEvent is passed to the host
 * SNSAppActivity; any other event goes to the base class. A finish request first closes an open
 * bottom sheet, so it takes a second request to leave the screen.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSCaptionTextView
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView
import com.ixrevan.sns.core.widget.SNSFileItemView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.BankCardUploadBinding
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.click
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.core.common.ClickUtils
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.setHtml
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.presentation.common.BasePhotoDocumentFragment
import com.ixrevan.sns.internal.features.presentation.common.ImageDocumentsViewModel
import com.ixrevan.sns.internal.features.presentation.common.ShowImageSourcePicker
import com.ixrevan.sns.internal.features.presentation.common.UploadDocumentsAction
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.paymentmethod.upload.`SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action` as Action
import com.ixrevan.sns.internal.features.presentation.utils.Texts

internal class BankCardUploadFragment : BasePhotoDocumentFragment<BankCardUploadBinding, UploadViewState, PaymentMethodUploadViewModel>() {

    /**
     * Read lazily, on first use, which is when the view model factory is built; if the argument is
     * missing this throws IllegalStateException, so the arguments must be set before the view
     * model is first reached.
     */
    private val document by lazy { getDocument() }

    /**
     * Falls back to PhotosAmount.SOME when there are no arguments or the key is missing, so this
     * lookup never throws.
     */
    private val photosAmount by lazy { getPhotosAmount() }

    /**
     * The view model is lazy, so the factory, and with it the two lazy argument reads above, runs
     * only when viewModel is first accessed.
     */
    override val viewModel: PaymentMethodUploadViewModel by viewModels {
        UploadViewModelFactory(document, photosAmount, this, serviceLocator, arguments)
    }

    override val idDocSetType: String = "PAYMENT_METHODS"

    override val screen: Screen = Screen.PaymentMethodsBankCardUploadScreen

    /**
     * The `!!` throws NullPointerException if this is called while no binding exists, for example
     * before the view is created.
     */
    override fun getBottomSheetView(): SNSCommonBottomSheetView = getViewBinding()!!.bottomSheet

    /**
     * Returns false and only hides the sheet while it is showing, so the first request closes the
     * sheet and the next one reaches super; with no binding the comparison is false and super is
     * called directly.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        if (getViewBinding()?.bottomSheet?.isHidden == false) {
            getViewBinding()?.bottomSheet?.hide()
            return false
        }
        return super.onFinishCalled(reason)
    }

    /**
     * Looks up each required child in turn, keeping its id in viewId; the first lookup that
     * returns null leaves run early, and the code after the block throws using that id. The
     * container, both guidelines and the toolbar are only checked for presence and are not passed
     * to the binding.
     */
    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): BankCardUploadBinding {
        val view = inflater.inflate(R.layout.sns_fragment_bank_card_upload, container, false)
        // Id of the child being looked up; reported when that view is missing
        var viewId = R.id.sns_bank_card_bottom_sheet
        run {
            val bottomSheet = ViewBindings.findChildViewById<SNSCommonBottomSheetView>(view, viewId) ?: return@run
            viewId = R.id.sns_body
            val body = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, viewId) ?: return@run
            viewId = R.id.sns_container
            ViewBindings.findChildViewById<LinearLayout>(view, viewId) ?: return@run
            viewId = R.id.sns_disclaimer
            val disclaimer = ViewBindings.findChildViewById<SNSCaptionTextView>(view, viewId) ?: return@run
            viewId = R.id.sns_file1
            val file1 = ViewBindings.findChildViewById<SNSFileItemView>(view, viewId) ?: return@run
            viewId = R.id.sns_file2
            val file2 = ViewBindings.findChildViewById<SNSFileItemView>(view, viewId) ?: return@run
            viewId = R.id.sns_file_formats_text_view
            val fileFormats = ViewBindings.findChildViewById<SNSCaptionTextView>(view, viewId) ?: return@run
            viewId = R.id.sns_guideline_end
            ViewBindings.findChildViewById<Guideline>(view, viewId) ?: return@run
            viewId = R.id.sns_guideline_start
            ViewBindings.findChildViewById<Guideline>(view, viewId) ?: return@run
            viewId = R.id.sns_primary_button
            val primaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, viewId) ?: return@run
            viewId = R.id.sns_scroller
            val scroller = ViewBindings.findChildViewById<ScrollView>(view, viewId) ?: return@run
            viewId = R.id.sns_subtitle
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, viewId) ?: return@run
            viewId = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(view, viewId) ?: return@run
            viewId = R.id.sns_toolbar
            ViewBindings.findChildViewById<SNSToolbarView>(view, viewId) ?: return@run
            // The root is cast to SNSBackgroundConstraintLayout, so a layout with another root type throws
            // ClassCastException.
            return BankCardUploadBinding(
                view as SNSBackgroundConstraintLayout,
                bottomSheet,
                body,
                disclaimer,
                file1,
                file2,
                fileFormats,
                primaryButton,
                scroller,
                subtitle,
                title
            )
        }
        // Reached only when a lookup failed, so viewId still holds the id of the missing view,
        // e.g. the body id if the bottom sheet was found but the body was not.
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Only DocUploadState is drawn; any other state, including null, does nothing.
     */
    override fun handleSuccessState(
        state: Any?,
        cachedData: Bundle?
    ) = when (state) {
        is DocUploadState -> renderDocUpload(state)
        else -> Unit
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base setup and hands both file item views to the binder; with no binding
        // both arguments are null.
        fileItemBinder.bindFileItems(
            getViewBinding()?.file1,
            getViewBinding()?.file2
        )
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is DocumentUploadedEvent -> {
                // Does nothing when appListener is null; a listener that is not an SNSAppActivity
                // makes the cast throw ClassCastException.
                appListener?.let {
                    val type = event.document.type
                    (it as SNSAppActivity).onDocumentUploaded(type)
                }
            }
            else ->
                super.handleEvent(event)
        }
    }

    /**
     * Each render sets every view again from the state, so it does not depend on what an earlier
     * state drew.
     */
    private fun renderDocUpload(state: DocUploadState) {
        getViewBinding()?.apply {
            title.isVisible = true
            subtitle.isVisible = true
            scroller.isVisible = true
            title.text = state.title
            subtitle.text = state.subtitle
            body.text = state.body
            // The disclaimer goes through setHtml, while the other texts are assigned as they are.
            disclaimer.setHtml(state.disclaimer)
            primaryButton.text = state.primaryButton.title
            // A state with a null action disables the button, e.g. ButtonState(title, null) shows
            // the title on a disabled button.
            primaryButton.isEnabled = state.primaryButton.action != null
            // The listener is replaced on every render and uses the action of the state it was
            // created with; the click is logged to analytics before the action is checked.
            ClickUtils.setClickListener({
                analyticsDelegate.click(Control.ContinueButton)
                state.primaryButton.action?.let {
                    when (it) {
                        Action.UPLOAD_DOCS -> viewModel.intent(UploadDocumentsAction)
                        // The view model is cast to ImageDocumentsViewModel, which throws
                        // ClassCastException if it is not one; the button's view id is passed
                        // along with the request.
                        Action.SHOW_SELECTOR -> (viewModel as ImageDocumentsViewModel).intent(
                            ShowImageSourcePicker(primaryButton.id)
                        )
                    }
                }
            }, primaryButton)

            // The chooser texts are copied into Texts under other names, e.g. optionalAddFileLabel
            // becomes addOptionalFileLabel and uploadingLabel becomes uploading.
            state.fileChooser.let { fileChooser ->
                fileFormats.text = fileChooser.fileFormats

                // Texts
                val texts = Texts(
                    addFileLabel = fileChooser.texts.addFileLabel,
                    addOptionalFileLabel = fileChooser.texts.optionalAddFileLabel,
                    documentLabel = fileChooser.texts.documentLabel,
                    optionalDocumentLabel = fileChooser.texts.optionalDocumentLabel,
                    uploading = fileChooser.texts.uploadingLabel,
                    processing = fileChooser.texts.processingLabel,
                    optionalSuffix = fileChooser.texts.optionalSuffix
                )

                // File #1
                fileItemBinder.bindItem(
                    view = file1,
                    item = fileChooser.file1!!.doc,
                    clickable = fileChooser.file1.isClickable,
                    optional = fileChooser.file1.isOptional,
                    texts = texts
                )
                // file1 is required: the `!!` above throws NullPointerException when the state has
                // no first file; when it is present the slot is always shown and enabled.
                file1.isVisible = true
                file1.isEnabled = true

                // File #2
                fileChooser.file2?.let {
                    // The second slot is bound, shown and enabled only when the state has a second
                    // file.
                    fileItemBinder.bindItem(
                        view = file2,
                        item = it.doc,
                        clickable = it.isClickable,
                        optional = it.isOptional,
                        texts = texts
                    )
                    file2.isVisible = true
                    file2.isEnabled = true
                } ?: kotlin.run {
                    // Hiding the slot does not clear it, so data bound by an earlier state stays
                    // in the view while it is hidden.
                    file2.isVisible = false
                }
            }
        }
    }

    /**
     * The deleted item's index is passed to the view model as it is.
     */
    override fun onItemDeleted(index: Int) {
        viewModel.intent(RemoveDoc(index))
    }

    /**
     * Missing arguments or a missing "ARGS_DOCUMENT" value both end in IllegalStateException.
     */
    @JvmName("documentArgument")
    private fun getDocument(): Document {
        return arguments?.let { BundleUtils.getTypedValue(it, "ARGS_DOCUMENT", Document::class.java, null) }
            ?: throw IllegalStateException("Document argument is required")
    }

    /**
     * Defaults to SOME when the "ARGS_PHOTOS_AMOUNT" value or the arguments are absent.
     */
    @JvmName("photosAmountArgument")
    private fun getPhotosAmount() =
        arguments?.let { BundleUtils.getTypedValue(it, "ARGS_PHOTOS_AMOUNT", PhotosAmount::class.java, null) }
            ?: PhotosAmount.SOME

}
