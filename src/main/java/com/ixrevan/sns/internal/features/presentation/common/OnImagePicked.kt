package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata

/**
 * Intent for a capture-screen result; either parcelable may be null, and resultCode is RESULT_OK
 * on success and 100 otherwise.
 */
internal data class OnImagePicked(
	val result: CapturedFile?,
	val compositeResult: DocumentMetadata?,
	val resultCode: Int
) : ViewIntent
