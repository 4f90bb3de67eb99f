package com.ixrevan.sns.core.widget

import com.google.android.material.textfield.TextInputLayout
import com.ixrevan.sns.internal.core.presentation.widget.autocompletePhone.util.PhoneNumberUtils
import com.ixrevan.sns.internal.features.presentation.country.CountryItem

/**
 * What a phone input knows of the number typed in it: the country it is from, the national mask
 * of that country (when one is known) and whether the number is valid.
 */
class PhoneKit(private val widget: TextInputLayout, val countries: Map<String, String>, defaultCountry: String?) {

    /** A national number mask: "#" a digit. */
    data class Mask(val pattern: String)

    var country: CountryItem? = (defaultCountry?.takeIf { it in countries } ?: countries.keys.firstOrNull())
        ?.let { CountryItem(it, countries.getValue(it)) }

    var mask: Mask? = null

    val number: String get() = widget.editText?.text?.toString() ?: ""

    fun isValid(): Boolean = PhoneNumberUtils.isValid(number)
}
