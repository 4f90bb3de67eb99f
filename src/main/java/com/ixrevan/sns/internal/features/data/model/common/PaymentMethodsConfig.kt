package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** The payment methods that a PAYMENT_METHODS step offers. */
@Serializable
@Parcelize
data class PaymentMethodsConfig(val paymentMethods: PaymentMethods? = null) : Parcelable

@Serializable
@Parcelize
data class PaymentMethods(val bankCard: BankCardMethod? = null) : Parcelable

/** The bank card: offered when [enabled], its [label], and how many photos of it are taken ([photosAmount]: ONE, TWO, SOME). */
@Serializable
@Parcelize
data class BankCardMethod(val enabled: Boolean = false, val label: String? = null, val photosAmount: String? = null) : Parcelable {
    internal val amount: PhotosAmount get() = PhotosAmount.entries.firstOrNull { it.name == photosAmount } ?: PhotosAmount.SOME
}
