/*
 * Runs the proof-of-address document step: it holds the picked photos in documentsFlow, the upload
 * state in uploadingFlow, and turns the current step into view states. Selection callbacks from
 * photoPicker build PhotoDocument entries keyed by file path. Rotation and upload-progress
 * callbacks then patch those entries by file or by key. uploadDocuments blocks the base upload
 * while any entry carries an error, and completion or failure resets uploadingFlow. It also builds
 * localized bullet lists and a "more examples" event from the fetched document types.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeInfo
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.domain.ApplicantDataFetcher
import com.ixrevan.sns.internal.features.domain.documents.DocumentItemStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.documents.StatusEmpty
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.presentation.common.ImageDocumentsViewModel
import com.ixrevan.sns.internal.features.presentation.utils.BitmapRotator
import com.ixrevan.sns.internal.features.presentation.utils.BitmapsWithProperties
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File

internal class ProofOfAddressViewModel constructor(
    val document: Document,
    commonDataSource: CommonDataSource,
    val documentsUseCase: ApplicantDataFetcher,
    dynamicRepository: DynamicDataSource,
    protected val documentWarningsUseCase: Any?,
    documentCaptureViewModel: DocumentCaptureViewModel,
    logger: LogUtils,
    resourceProvider: AppContainer,
) : ImageDocumentsViewModel(
    commonDataSource = commonDataSource,
    dynamicRepository = dynamicRepository,
    photoPicker = documentCaptureViewModel,
    logger = logger,
) {

    /**
     * Stored under the ExtensionsMarker type, but addBulletItem casts it back to AppContainer to
     * reach the context, so it must keep the AppContainer given to the constructor.
     */
    private val resourceProvider: ExtensionsMarker = resourceProvider

    /**
     * When true, a non-empty selection makes onDocumentsSelected call
     * photoPicker.updateCurrentSide; when false, the current side is left unchanged.
     */
    internal var needsUpload: Boolean = true

    // Per-file warnings keyed by file path, shown next to the selected documents
    private var warnings: Map<String, CharSequence>? = null

    /**
     * Starts with null and holds the step's settings (the document types it takes) once
     * PoaStateCollector has fetched them; collection stops when there are no subscribers.
     */
    internal val documentFetchFlow = flow {
        // PoaStateCollector emits straight into this flow's collector; if a subscriber arrives
        // after collection has stopped, the collector runs again from the start.
        PoaStateCollector(this@ProofOfAddressViewModel, photoPicker).collect(this)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Each new step cancels the view-state building still running for the previous step, because
     * buildViewStateFlow uses transformLatest.
     */
    private val stepFlow: MutableStateFlow<Step> = MutableStateFlow(Step.DOC_UPLOAD)
    /**
     * Null means nothing is selected; it is reset to null by an empty selection and by an upload
     * error. List positions must match the picker's, since RemoveDoc removes by index from both.
     */
    internal val documentsFlow = MutableStateFlow<List<PhotoDocument>?>(null)
    /**
     * Set to true by every progress callback, and back to false only by upload completion or
     * upload error.
     */
    internal val uploadingFlow = MutableStateFlow(false)

    override val documentType: String get() = document.type.value

    override fun dismissScreen() = finish()

    /**
     * The engine reports a completed upload only; a failure goes to onDocumentsUploadError. The
     * per-file warnings of a document selection (showWarnings) come with the preview texts' key
     * resolver, which stays out of the build.
     */
    override suspend fun onDocumentsUploadCompleted(result: DocumentUploadResult) {
        logger.logDebug(TAG, "onDocumentsUploadFinished, $result")
        // Uploading is cleared and temporary files are deleted before DocumentUploaded fires, so
        // observers of the event see a finished state.
        uploadingFlow.update { false }
        photoPicker.deleteTemporaryFiles()
        fireEvent(DocumentUploaded(document))
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = stepFlow.transformLatest<Step, ViewState> { step ->
        ViewStateFlowBuilder(this@ProofOfAddressViewModel, holder).build(this, step)
    }

    override fun intent(intent: ViewIntent) {
        when (intent) {

            is ShowMoreExamplesIntent -> {
                // Launched in viewModelScope, so the action is cancelled together with the view
                // model.
                viewModelScope.launch { ShowMoreExamplesAction(this@ProofOfAddressViewModel, intent)() }
            }

            is RemoveDoc -> {
                // The same index is removed from the picker and from documentsFlow to keep both
                // aligned. An index outside the list makes removeAt throw; a null list stays null.
                photoPicker.removeDocAt(intent.index)
                documentsFlow.update { old ->
                    old?.toMutableList()?.also { it.removeAt(intent.index) }
                }
            }

            else -> super.intent(intent)
        }
    }

    override fun uploadDocuments() {
        logger.logDebug(TAG, "uploadDocuments")
        // Only the first document with a non-empty error is used below.
        val invalid = documentsFlow.value?.find { !it.error.isNullOrEmpty() }
        if (invalid == null) {
            // Warnings are dropped before a real upload, so entries built by later selections
            // carry no stale errors.
            warnings = null
            super.uploadDocuments()
        } else {
            // The upload is not started. Three updates run 100 ms apart: every entry goes to
            // Initial, then the invalid one goes to StatusEmpty, then every entry goes to
            // StatusEmpty. For example, with A valid and B invalid: (Initial, Initial), then
            // (Initial, Empty), then (Empty, Empty).
            viewModelScope.launch {
                documentsFlow.update { old ->
                    old!!.map { it.copy(uploadState = DocumentStatus.Initial) }
                }
                delay(100)
                documentsFlow.update { old ->
                    old!!.map { if (it.key == invalid.key) it.copy(uploadState = StatusEmpty) else it }
                }
                delay(100)
                documentsFlow.update { old ->
                    old!!.map { it.copy(uploadState = StatusEmpty) }
                }
            }
        }
    }

    /**
     * With subtypes, each one resolves "POA.documentTypes.<type>.subType.<subType>", and missing
     * strings are skipped. Without subtypes, ".label" is tried first and ".title" is the fallback.
     * The result is empty when nothing resolves.
     */
    protected fun buildDocumentTypeLabels(typeInfo: DocumentTypeInfo, strings: LocalizedStrings): List<String> {
        val items = arrayListOf<String>()
        if (!typeInfo.subTypes.isNullOrEmpty()) {
            typeInfo.subTypes.forEach { subType ->
                strings.getString("POA.documentTypes.${typeInfo.type}.subType.$subType")
                    ?.let { items += it }
            }
        } else {
            val key = "POA.documentTypes.${typeInfo.type}"
            val item = strings.getString("$key.label")
                ?: strings.getString("$key.title")
            item?.let { items += it }
        }
        return items
    }

    internal fun buildDocumentTypeItems(
        config: AgreementConfig,
        documentFetchItem: DocumentFetchItem?,
        strings: LocalizedStrings
    ): ArrayList<CharSequence>? = when {
        // Null when there is no fetched item, which is different from an empty list when the item
        // has no usable strings.
        documentFetchItem == null -> null
        else -> arrayListOf<CharSequence>().apply {
            documentFetchItem.options?.let { options ->
                if (options.poiAsPoa == true) {
                    strings.getString("POA.documentTypes.poiAsPoa.title")?.let { item ->
                        addBulletItem(item, this)
                    }
                }
            }

            val documentSubTypeItemFormat = strings.getString("sns_poa_instructions_validMonthShort")

            // Only the first three document types become bullets; buildMoreExamples lists all of
            // them.
            documentFetchItem.documentTypes?.take(3)?.forEach { type ->
                val key = "POA.documentTypes.${type.type}.title"

                // A null validMonths replaces the placeholder with an empty string. The suffix is
                // dropped only if the whole format string is missing or blank. For example, title
                // "T" with format "valid {poaValidMonths} months" and 3 gives "T (valid valid 3
                // months)"-style output as "T (valid 3 months)".
                val validMonths = documentSubTypeItemFormat?.replace("{poaValidMonths}", type.validMonths?.toInt()?.toString() ?: "")

                strings.getString(key)?.let { item ->
                    addBulletItem(
                        if (validMonths.isNullOrBlank()) item else "$item ($validMonths)",
                        this
                    )
                }
            }


        }
    }

    private fun addBulletItem(item: String, items: java.util.ArrayList<CharSequence>) {
        // The cast holds because the field is always assigned from the AppContainer constructor
        // parameter.
        items += TextFormatter.format("* $item", (resourceProvider as AppContainer).environment.context)
    }

    internal suspend fun buildMoreExamples(preset: DocumentFetchItem?): ShowMoreExamplesEvent? {
        logger.logDebug(TAG, "buildMoreExamplesEvent, preset = $preset")
        // Without a preset, no event is built.
        if (preset == null) return null
        val strings = getStrings()

        val acceptItems = arrayListOf<Item>()
        val dontAcceptItems = arrayListOf<Item>()
        // This is the long valid-month format, unlike the short one used in the bullet list.
        val validMonthItemFormat = getString("sns_poa_instructions_validMonth")

        if (preset.options?.poiAsPoa == true) {
            strings.getString("POA.documentTypes.poiAsPoa.title")?.let { item ->
                acceptItems += Item(item)
            }
        }

        preset.documentTypes?.forEach { type ->
            val key = "POA.documentTypes.${type.type}.title"
            // The title may be null when its key is missing. The text joins the labels from
            // buildDocumentTypeLabels with ", ".
            acceptItems += Item(
                title = strings.getString(key),
                validMonth = validMonthItemFormat?.replace("{poaValidMonths}", type.validMonths?.toInt()?.toString() ?: ""),
                text = buildDocumentTypeLabels(type, strings).joinToString(", ")
            )
        }

        // Each line of the string becomes one item, blank lines included.
        getString("sns_poa_instructions_weDontAcceptList")?.split("\n")?.forEach {
            dontAcceptItems += Item(it)
        }

        return ShowMoreExamplesEvent(
            weAcceptTitle = getString("sns_poa_instructions_weAccept"),
            weAcceptIcon = SNSIconHandler.SNSCommonIcons.SUCCESS_FILLED.imageName,
            weAcceptItems = acceptItems,
            weDontAcceptTitle = getString("sns_poa_instructions_weDontAccept"),
            weDontAcceptIcon = SNSIconHandler.SNSCommonIcons.FAILURE_FILLED.imageName,
            weDontAcceptItems = dontAcceptItems,
            closeButton = getString("sns_alert_action_dismiss")
        )
    }

    override fun onDocumentsUploadError(file: String, error: Throwable) {
        AppLogger.e(TAG, "onDocumentsUploadError", error)
        // Uploading stops, the picker drops the refused files, and the list is cleared before the
        // error is reported, so the screen returns to an empty selection.
        uploadingFlow.update { false }
        // The refused files go, so that others can be picked.
        photoPicker.onUploadFinished()
        documentsFlow.value = null
        throwError(error, file)
    }

    override fun onDocumentsSelected(
        bitmaps: BitmapsWithProperties,
        list: List<CapturedFile>
    ) {
        logger.logDebug(TAG, "onDocumentsSelected, $list")

        val photoBitmaps = bitmaps.photoBitmaps
        val properties = bitmaps.properties

        // An empty selection clears the list and sends the picker back to the front side.
        if (photoBitmaps.isEmpty()) {
            documentsFlow.value = null
            photoPicker.setIdentitySide(IdentitySide.Front)
        } else {
            // Files with no path are dropped. The photo is null when no Bitmap is stored for the
            // path. Rotation defaults to 0. rotationAvailable is true whenever any property exists
            // for the path, even one that is not a RotationProperty.
            documentsFlow.value = list.mapNotNull { file ->
                BitmapRotator.getFilePath(file)
                    ?.let { path ->
                        PhotoDocument(
                            photo = photoBitmaps[path] as? Bitmap,
                            file = file.file,
                            rotation = (properties[path] as? DocumentCaptureViewModel.RotationProperty)?.rotation ?: 0,
                            rotationAvailable = properties.containsKey(path),
                            key = path,
                            error = warnings?.get(path)
                        )
                    }
            }

            if (this.needsUpload) {
                photoPicker.updateCurrentSide()
            }
        }
    }

    override fun onPhotoRotationChanged(rotation: Int, file: File) {
        logger.logDebug(TAG, "onImageRotationChanged, $rotation, $file")
        // Entries are matched by File equality; other entries are kept as they are.
        documentsFlow.update { old ->
            old?.map { document ->
                if (document.file == file) document.copy(rotation = rotation)
                else document
            }
        }
    }

    override fun onUploadProgress(file: CapturedFile, status: DocumentItemStatus, total: Int) {
        AppLogger.i(TAG, "Upload progress ${BitmapRotator.getFilePath(file)}:$status, total:$total")

        uploadingFlow.update { true }
        documentsFlow.update { old ->
            old?.map {
                // Only the entry whose key equals the file's absolute path gets the new status; a
                // null file updates nothing.
                if (it.key == file.file?.absolutePath) it.copy(uploadState = status) else it
            }
        }
    }

    private companion object {

        private const val TAG = "SNSPoaViewModelV2"
    }

}
