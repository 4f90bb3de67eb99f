package com.ixrevan.sns.core.widget.autocompletePhone

import com.google.android.material.textfield.TextInputLayout
import com.ixrevan.sns.core.widget.PhoneKit

/**
 * Attaches a phone kit to [widget] for the numbers of [countries] (code -> name), starting from
 * [default].
 */
fun getPhoneKit(widget: TextInputLayout, countries: Map<String, String>, default: String?): PhoneKit =
    PhoneKit(widget, countries, default)
