package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

/** The states of the bank card upload screen. */
internal sealed class UploadViewState
