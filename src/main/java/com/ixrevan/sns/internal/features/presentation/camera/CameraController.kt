package com.ixrevan.sns.internal.features.presentation.camera

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.presentation.helper.camera.CameraContent
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A capture view model's camera part: its saved state ([handle]: the side being taken under
 * [KEY_SIDE]) and what is shown over the camera ([state]).
 */
internal class CameraController(
    val viewModel: BaseViewModel<*>,
    val handle: SavedStateHandle,
    val name: String,
    val dynamicRepository: DynamicRepository,
    val docType: DocumentType,
    side: IdentitySide?,
    val stepName: String?,
) {
    @JvmField val state: StateFlow<CameraContent?> = MutableStateFlow(null)

    init {
        if (side != null) handle[KEY_SIDE] = side
    }

    companion object {
        /** The key of the side, as the document capture keeps it. */
        const val KEY_SIDE = com.ixrevan.sns.internal.features.presentation.camera.photo.document.CameraViewModel.KEY_SIDE
    }
}
