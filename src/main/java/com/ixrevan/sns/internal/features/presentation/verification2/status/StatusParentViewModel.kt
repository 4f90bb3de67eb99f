package com.ixrevan.sns.internal.features.presentation.verification2.status

/** The view model of the screen that hosts the verification result screen. */
internal interface StatusParentViewModel
