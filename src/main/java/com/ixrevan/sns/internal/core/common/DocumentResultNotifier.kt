package com.ixrevan.sns.internal.core.common

import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.presentation.imageviewer.ImageViewerFragment
import com.ixrevan.sns.internal.features.presentation.imageviewer.ImageViewerViewModel
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import java.io.File

/** Shows a document file that a screen already holds (a filled file field), as it is turned, in the image viewer. */
internal object DocumentResultNotifier {
    fun dispatch(host: ActivityHost, file: File, rotation: Int, idDocSetType: String) {
        val activity = host as? SNSAppActivity ?: return
        val viewer = ImageViewerFragment()
        viewer.arguments = bundleOf(
            ImageViewerViewModel.ARG_IMAGE to DocumentFileInfo(file, rotation = rotation),
            ImageViewerViewModel.ARG_DOC_SET_TYPE to idDocSetType,
        )
        activity.showFragment(viewer, "SNSImageViewerFragment")
    }
}
