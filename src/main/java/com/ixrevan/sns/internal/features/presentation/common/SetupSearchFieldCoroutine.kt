/*
 * Sets the search hint from dynamic strings; when none load, the hint becomes null.
 */
package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.widget.SNSTextInputLayout

internal suspend fun BasePickerBottomSheetFragment.setupSearchField(layout: SNSTextInputLayout) {
    val strings = loadDynamicData()

    val placeholder = strings?.getString("sns_countries_search_placeholder")
    layout.editText?.hint = placeholder
}
