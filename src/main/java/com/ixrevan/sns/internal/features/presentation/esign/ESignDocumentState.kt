package com.ixrevan.sns.internal.features.presentation.esign

/**
 * The screen of the e-sign flow that the state shows (SNSESignViewState.view): loading, the
 * agreements, the data to provide, the documents, or the code input.
 */
internal sealed class ESignDocumentState {
    /** Whether the documents' bottom sheet shows. */
    open val isBottomSheetVisible: Boolean get() = false
}

/** Nothing loaded yet. */
internal data object ESignLoadingState : ESignDocumentState()

/** The documents' agreements to accept. */
internal data object AgreementAction : ESignDocumentState()

/** The code input: where the code went ([destination]) and what went wrong ([description]). */
internal sealed class ESignOtpState : ESignDocumentState() {
    abstract val destination: String?
    abstract val description: String?
}

/** A code was refused. */
internal data class ConfirmationCodeError(
    override val destination: String?,
    val otpType: String?,
    val error: String?,
) : ESignOtpState() {
    override val description: String? get() = error
}

/** Other names of the documents' bottom sheet. */
internal typealias ResultBottomSheet = BottomSheet
internal typealias DocumentsProgress = BottomSheet
