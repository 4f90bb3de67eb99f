package com.ixrevan.sns.internal.features.presentation.preview.selfie

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.presentation.android.PermissionController
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.Failure
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.VideoSelfieCapture
import com.ixrevan.sns.internal.features.domain.VideoSelfieUploader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.io.File

/**
 * The video selfie of a SELFIE step: the applicant records a video saying the step's phrase, sees
 * it recorded (send or retake), and it is uploaded with the phrase; the step then moves on.
 */
internal class SelfieViewModel(
    private val document: Document,
    private val handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val uploader: VideoSelfieUploader,
    private val countriesUseCase: CountriesUseCase,
) : BaseViewModel<SelfieViewState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = document.type.value

    /** The state of the camera and microphone permissions' request. */
    val permissions = PermissionController(handle)

    /** The recorded video, kept across process death; null until one is recorded. */
    private val recorded = MutableStateFlow(handle.get<String>(KEY_FILE)?.let(::File))
    private val recording = MutableStateFlow(false)
    private var phrase: String = ""

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = combine(recording, recorded) { isRecording, file ->
        val strings = holder.strings
        fun text(key: String) = strings?.getString("sns_step_${documentType}_videoSelfie_$key").orEmpty()
        phrase = text("phrase")
        SelfieViewState(
            title = text("title"),
            phrase = phrase,
            primaryButton = text(if (isRecording) "action_stop" else if (file != null) "action_send" else "action_record"),
            retakeButton = if (file != null && !isRecording) text("action_retake") else null,
            isRecording = isRecording,
        )
    }

    override fun intent(viewIntent: ViewIntent) {
        when (viewIntent) {
            PrimaryClicked -> when {
                recording.value -> fireEvent(StopRecording)
                recorded.value != null -> upload(recorded.value!!)
                else -> fireEvent(StartRecording)
            }
            RetakeClicked -> setRecorded(null)
            RecordingStarted -> recording.value = true
            is VideoRecorded -> {
                setRecorded(viewIntent.file)
                recording.value = false
            }
            is RecordingFailed -> {
                recording.value = false
                throwError(viewIntent.error)
            }
        }
    }

    private fun setRecorded(file: File?) {
        recorded.value?.takeIf { it != file }?.delete()
        recorded.value = file
        handle[KEY_FILE] = file?.path
    }

    private fun upload(file: File) {
        showProgress(true)
        viewModelScope.launch {
            val result = uploader.processInternal(VideoSelfieCapture(document, null, file, phrase))
            showProgress(false)
            if (result is Failure) throwError(result.error) else finish(FinishArgs(completed = true))
        }
    }

    companion object {
        private const val KEY_FILE = "video_selfie_file"
    }
}

internal data class SelfieViewState(
    val title: String,
    val phrase: String,
    val primaryButton: String,
    val retakeButton: String?,
    val isRecording: Boolean,
)

internal data object PrimaryClicked : ViewIntent
internal data object RetakeClicked : ViewIntent
internal data object RecordingStarted : ViewIntent

/** The camera finished recording into [file]. */
internal data class VideoRecorded(val file: File) : ViewIntent
internal data class RecordingFailed(val error: Throwable) : ViewIntent

internal data object StartRecording : ViewEvent
internal data object StopRecording : ViewEvent
