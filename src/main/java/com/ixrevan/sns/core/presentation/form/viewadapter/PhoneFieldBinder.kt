/*
 * Binds phone fields. Each bind creates two companion country-code models and clears the view.
 * When the model has countries, it also builds a `PhoneKit` over the input layout and wires a
 * purifier, an optional validator and a text-change callback. On each text change, the callback
 * reports the kit's country code, mask pattern and the phone value to the listener. `applyMask`
 * pre-fills a formatted number only when nothing is stored and the view is blank.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter

import com.ixrevan.sns.core.presentation.form.FieldValueProvider
import com.ixrevan.sns.core.presentation.form.FieldValues
import com.ixrevan.sns.core.presentation.form.FormCallback
import com.ixrevan.sns.core.presentation.form.model.createCountryCodeField
import com.ixrevan.sns.core.presentation.form.model.createCountryPhoneCodeField
import com.ixrevan.sns.core.presentation.form.viewutils.PhoneFormatter
import com.ixrevan.sns.core.widget.PhoneKit
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView
import com.ixrevan.sns.core.widget.autocompletePhone.getPhoneKit
import com.ixrevan.sns.internal.core.presentation.form.model.CountryCodeFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.features.data.model.common.remote.PhoneCodeInfo
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.log.AppLogger

internal class PhoneFieldBinder(
    view: SNSApplicantDataPhoneFieldView,
    val phoneListener: FormCallback?,
    valueProvider: FieldValueProvider,
) : ApplicantDataFieldBinder(view, phoneListener, valueProvider) {

    /**
     * Replaced on every bind; `primaryModel` receives the country code and `secondaryModel` the
     * mask pattern on text changes.
     */
    var primaryModel: CountryCodeFieldItem? = null
    var secondaryModel: CountryCodeFieldItem? = null

    override fun applyMask(view: SNSApplicantDataBaseFieldView, e: FieldViewModel) {
        // Hard casts: this binder must only be given phone views and `PhoneFieldModel` items.
        val phoneFieldView = view as SNSApplicantDataPhoneFieldView
        val f = e as PhoneFieldModel
        // Pre-fills only when countries exist, no value is stored and the view is blank, so typed
        // or stored input is never overwritten.
        if (f.countries.isNotEmpty() && valueProvider.valueFor(f) == null && phoneFieldView.value.isBlank()) {
            PhoneFormatter.formatModelPhone(f)?.let {
                phoneFieldView.updateValueSilently(it)
            }
        }
    }

    override fun bindFieldValue(view: SNSApplicantDataBaseFieldView, e: FieldViewModel, position: Int) {
        bindPhoneField(view as SNSApplicantDataPhoneFieldView, e as PhoneFieldModel)
    }

    fun bindPhoneField(phoneFieldView: SNSApplicantDataPhoneFieldView, f: PhoneFieldModel) {
        // Recreated on each bind so the callbacks report to the models of the field currently
        // bound.
        primaryModel = f.createCountryCodeField()
        secondaryModel = f.createCountryPhoneCodeField()

        val countries = f.countries.map {
            CountryItem(it.key, it.value)
        }

        // Cleared first so state from a previously bound field does not remain, also on a field
        // without countries, which gets no kit, purifier, validator or text callback.
        phoneFieldView.clear()

        if (countries.isEmpty()) return

        val kit = getPhoneKit(
            widget = phoneFieldView.phoneInputLayout,
            countries = f.countries,
            default = f.defaultCountry
        )

        // The purifier reformats input with the kit's current mask pattern; with no mask, or when
        // formatting yields null, it returns an empty string.
        phoneFieldView.setPhoneNumberPurifier { value -> purifyNumber(kit, value) }

        // With `noValidation` set, no validator is installed.
        if (!f.noValidation) {
            phoneFieldView.setPhoneNumberValidator { isValidNumber(kit) }
        }

        phoneFieldView.setTextChangedCallback { onPhoneTextChanged(kit, this, f, phoneFieldView, it) }
    }

    private fun purifyNumber(kit: PhoneKit, value: String): String {
        val mask = kit.mask
        if (mask != null) {
            PhoneCodeInfo.format(mask.pattern, value)?.let { return it }
        }
        return ""
    }

    private fun isValidNumber(kit: PhoneKit): Boolean {
        return kit.isValid()
    }

    private fun onPhoneTextChanged(
        kit: PhoneKit,
        binder: PhoneFieldBinder,
        f: PhoneFieldModel,
        phoneFieldView: SNSApplicantDataPhoneFieldView,
        s: String
    ) {
        AppLogger.v("SNSApplicantDataPhoneFieldView", "textChangedCallback: $s")
        // The country code is sent only when the kit has a country, and the mask pattern only when
        // it has a mask. The phone value itself is always reported last.
        kit.country?.let {
            binder.primaryModel?.let { model -> binder.phoneListener?.onValueChanged(model, it.code) }
        }
        kit.mask?.let { binder.secondaryModel?.let { model -> binder.phoneListener?.onValueChanged(model, it.pattern) } }
        binder.phoneListener?.onValueChanged(f, FieldValues.getValue(phoneFieldView, f))
    }
}
