/*
 * Screen phases: intro, reading, and a success or error result.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal enum class LayoutState {
    INTRO,
    READING,
    RESULT_SUCCESS,
    RESULT_ERROR
}
