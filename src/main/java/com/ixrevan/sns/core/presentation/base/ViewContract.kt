package com.ixrevan.sns.core.presentation.base

/** A state that a screen renders. */
internal interface ViewState

/** A one-off event from a view model to its screen. */
internal interface ViewEvent

/** An action from a screen to its view model. */
internal interface ViewIntent

/** The base of the screens' view states. */
internal abstract class BaseViewState : ViewState

/** The state of a screen that has nothing to show yet; screens skip it. */
internal object EmptyScreen : BaseViewState()

/** The empty state under the name that the upload screens use. */
internal typealias EmptyViewState = EmptyScreen

/** A screen shown inside a view-binding container (ViewBindingContainer). */
internal interface BindingScreen

/**
 * Which SDK data a view model waits for before its first state: bit 1 the strings, bit 2 the
 * applicant and config, so ViewModelConfig(3) waits for both and ViewModelConfig() for nothing.
 */
internal class ViewModelConfig(val flags: Int = 0) {
    val needsStrings: Boolean get() = flags and 1 != 0
    val needsData: Boolean get() = flags and 2 != 0
}

/** A progress change; screens show or hide their progress for it. */
internal data class ProgressEvent(val show: Boolean) : ViewEvent

/** An error thrown by a view model, reported for the given document set type. */
internal data class ErrorEvent(val throwable: Throwable, val idDocSetType: String) : ViewEvent

/** The view model asks its screen to finish. */
/** The screen leaves with [result] (under DOCUMENT_RESULT) for the screen that opened it. */
internal data class ResultEvent(val result: android.os.Parcelable) : ViewEvent

internal data class FinishEvent(val args: com.ixrevan.sns.internal.core.common.FinishArgs) : ViewEvent

/** An event that a screen hands to one of its delegates (the camera host...). */
internal interface DelegatedViewEvent : ViewEvent
