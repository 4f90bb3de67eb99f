package com.ixrevan.sns.internal.features.presentation.verification2.phone

/** The view model of the screen that hosts the phone screen: it requests the code for the phone. */
internal interface PhoneParentViewModel {
    fun submitPhone(phone: String)
}
