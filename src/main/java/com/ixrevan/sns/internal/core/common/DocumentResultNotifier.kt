package com.ixrevan.sns.internal.core.common

import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.preview.simplepreview.SimplePreviewFragment
import java.io.File

/** Shows a document file that a screen already holds (a filled file field), as it is turned. */
internal object DocumentResultNotifier {
    fun dispatch(host: ActivityHost, file: File, rotation: Int, idDocSetType: String) {
        val activity = host as? SNSAppActivity ?: return
        val viewer = SimplePreviewFragment()
        viewer.arguments = bundleOf(
            "image_data" to DocumentFileInfo(file, rotation = rotation),
            "doc_set_type" to idDocSetType,
        )
        activity.showFragment(viewer, "SNSSimpleDocumentViewerFragment")
    }
}
