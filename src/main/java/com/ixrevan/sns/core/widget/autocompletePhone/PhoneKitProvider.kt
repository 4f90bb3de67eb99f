package com.ixrevan.sns.core.widget.autocompletePhone

import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout
import com.ixrevan.sns.core.widget.PhoneKit

/**
 * Attaches a phone kit to [widget] for the numbers of [countries] (code -> name), starting from
 * [default].
 */
fun getPhoneKit(widget: TextInputLayout, countries: Map<String, String>, default: String?): PhoneKit =
    PhoneKit(widget, countries, default)

/**
 * The same kit, with [initialValue] put in the field and each change of the number reported to
 * [listener].
 */
fun getPhoneKit(widget: TextInputLayout, countries: Map<String, String>, default: String?, listener: PhoneKit.Listener, initialValue: CharSequence?): PhoneKit =
    PhoneKit(widget, countries, default).also { kit ->
        widget.editText?.let { field ->
            if (!initialValue.isNullOrEmpty() && field.text.isNullOrEmpty()) field.setText(initialValue)
            field.doAfterTextChanged { listener.onPhoneChanged(kit.number, kit.isValid()) }
            if (!field.text.isNullOrEmpty()) listener.onPhoneChanged(kit.number, kit.isValid())
        }
    }
