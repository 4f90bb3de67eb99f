package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent

// The intents and events of an image-document screen (ImageDocumentsViewModel and its fragment).

/** The camera, for a new side. */
internal data object OpenCameraIntent : ViewIntent

/** The camera again, for the same side. */
internal data object RetakeRequested : ViewIntent

internal data object CancelRequested : ViewIntent

/** The picked files go up (a screen that collects several before uploading). */
internal data object UploadDocumentsIntent : ViewIntent

internal typealias UploadDocumentsAction = UploadDocumentsIntent

/** The warning sheet was closed. */
internal data object DismissBottomSheet : ViewIntent

/** Nothing more to pick: the screen goes on with what it has. */
internal data object FlowFinished : ViewEvent

/** The gallery again, for a file picked there. */
internal data object OpenGalleryEvent : ViewEvent

/** Asks the fragment whether its gallery request is still pending. */
internal data object PickerCheckEvent : ViewEvent

/** The warning sheet: [title] is its text, [message] its button's text; closing it sends [intent]. */
internal data class ShowWarningBottomSheet(val title: CharSequence, val message: CharSequence?) {
    val intent: ViewIntent get() = DismissBottomSheet
}

internal typealias WarningEffect = ShowWarningBottomSheet

internal typealias ImageSourcePickerRequested = ImageSourcePickerEvent
