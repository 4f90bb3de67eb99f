/*
 * Chooses the phone to prefill for an applicant. If the applicant's own phone is not blank, it is
 * used, and it is locked when a document whose type starts with PHONE_VERIFICATION is locked.
 * Otherwise the dialing digits taken from the default country's phone codes are used, never
 * locked.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.core.presentation.form.viewutils.PhoneFormatter
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData

internal object PhoneNumberResolver {

    fun resolve(applicant: ApplicantData, defaultCountry: CountryData?): PhoneNumber {
        val phoneVerification = applicant.documents().items.find { it.docType.type.startsWith("PHONE_VERIFICATION") }
        val defaultPhone = defaultCountry?.countryInfo.let { it?.primary ?: it?.secondary ?: it?.fallback }
        val phoneCode = defaultCountry?.phoneCodes?.let { PhoneFormatter.resolvePhoneDigits(defaultPhone, it) }
        val phone = applicant.phone()
        if (!phone.isNullOrBlank()) {
            return PhoneNumber(phone, phoneVerification?.isLocked == true)
        }
        // A blank phone that is not null is kept as it is. The country code is used only when the
        // phone is null.
        return PhoneNumber(phone ?: phoneCode, false)
    }
}
