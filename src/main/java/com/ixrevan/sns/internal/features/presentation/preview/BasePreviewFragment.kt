/*
 * Base for preview screens that sends upload events to the hosting activity and leaves all other
 * event handling to the parent fragment.
 */
package com.ixrevan.sns.internal.features.presentation.preview

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.presentation.common.BaseFragment
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity

internal abstract class BasePreviewFragment<S : DismissEvent, VM : PreviewViewModel> : BaseFragment<S, VM>() {

    override fun handleEvent(event: ViewEvent) {
        // A null appListener turns the upload notification into a no-op.
        when (event) {
            is DocumentUploadedEvent -> (appListener as SNSAppActivity?)?.onDocumentUploaded(event.document.type)
            else -> super.handleEvent(event)
        }
    }
}
