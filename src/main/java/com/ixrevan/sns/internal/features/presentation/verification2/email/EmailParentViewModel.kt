package com.ixrevan.sns.internal.features.presentation.verification2.email

/** The view model of the screen that hosts the email screen: it requests the code for the email. */
internal interface EmailParentViewModel {
    fun submitEmail(email: String)
}
