package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.core.widget.PhoneKit

/** Hands each number typed in the phone field, and whether it is valid, to the phone state. */
internal class PhoneKitListener(private val fragment: PhoneFragment) : PhoneKit.Listener {
    override fun onPhoneChanged(number: String, isValid: Boolean) {
        (fragment.phoneViewModelLazy.value as PhoneViewModel).setPhone(number.filter { it.isDigit() }, isValid)
    }
}
