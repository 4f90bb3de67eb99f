package com.ixrevan.sns.internal.features.presentation.paymentmethod

import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount

/** A payment method that the step's config offers. */
internal sealed interface PaymentMethodOption

/** The bank card: its [option] label and how many photos of it the step takes. */
internal data class BankCardOption(val option: String?, val photosAmount: PhotosAmount = PhotosAmount.SOME) : PaymentMethodOption

/** The options as the selector's rows name them. */
internal typealias PaymentMethodItem = PaymentMethodOption
