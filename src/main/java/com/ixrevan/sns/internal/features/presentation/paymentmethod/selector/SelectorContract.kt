package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import kotlinx.parcelize.Parcelize

/** The selector is on screen (again). */
internal data object ViewAppearedIntent : ViewIntent

internal data object ContinueClickedIntent : ViewIntent

/** The bank card was chosen: its instructions, then its upload of [photosAmount] photos. */
internal data class PaymentMethodSelectedEvent(val photosAmount: PhotosAmount) : ViewEvent

/** What the selector waits for while the method's instructions are shown. */
@Parcelize
internal data class PaymentMethodPayload(val photosAmount: PhotosAmount) : Parcelable
