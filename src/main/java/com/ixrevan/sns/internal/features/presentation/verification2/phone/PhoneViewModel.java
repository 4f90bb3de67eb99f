/*
 * Holds the number typed on the phone screen and turns it, together with applicant and country
 * data, into the State the screen renders. setPhone stores the typed digits with a leading '+',
 * and publishState reads that stored value, so a publish after setPhone reflects the latest input.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.core.presentation.base.ViewModelPart;
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.domain.CountryData;
import com.ixrevan.sns.internal.features.domain.PhoneNumber;
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver;

import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class PhoneViewModel extends ViewModelPart<State> {

    public final PhoneNumberResolver useCase;

    /**
     * Holds the last typed input in stored form, '+' followed by the digits, or null when the
     * field is empty.
     */
    public final MutableStateFlow<PhoneInput> phoneValue;

    public final String phoneTag;

    @Override
    public final String getName() {
        return this.phoneTag;
    }

    public PhoneViewModel(BaseViewModel viewModel, SavedStateHandle savedStateHandle, DocumentType documentType, String key, PhoneNumberResolver phoneNumberResolver) {
        super(viewModel, savedStateHandle, key, documentType);
        this.useCase = phoneNumberResolver;
        this.phoneValue = StateFlowKt.MutableStateFlow(null);
        this.phoneTag = "PhoneNumber";
    }

    public final void setPhone(String rawValue, boolean isValid) {
        String value;
        MutableStateFlow<PhoneInput> mutableStateFlow = this.phoneValue;
        PhoneInput phoneInput = null;
        // Null or blank input clears the stored value: "  " becomes null, while "123" is stored as
        // "+123".
        if (rawValue == null || StringsKt.isBlank(rawValue)) {
            value = null;
        } else {
            value = '+' + rawValue;
        }
        if (value != null) {
            phoneInput = new PhoneInput(value, isValid);
        }
        mutableStateFlow.setValue(phoneInput);
    }

    public final void publishState(ApplicantData applicantData, CountryData countryData, CharSequence charSequence) {
        String phone;
        String shownPhone;
        PhoneNumber resolved = PhoneNumberResolver.INSTANCE.resolve(applicantData, countryData);
        // A locked number is shown exactly as resolved. Otherwise typed input takes priority over
        // the resolved phone and the '+' is stripped for display, so a stored "+123" is shown as
        // "123".
        if (resolved.isLocked()) {
            shownPhone = resolved.getPhone();
        } else {
            PhoneInput phoneInput = this.phoneValue.getValue();
            if (phoneInput != null) {
                phone = phoneInput.getPhone();
            } else {
                phone = resolved.getPhone();
            }
            if (phone != null) {
                shownPhone = StringsKt.removePrefix(phone, "+");
            } else {
                shownPhone = null;
            }
        }
        boolean locked = resolved.isLocked();
        PhoneInput typed = this.phoneValue.getValue();
        // Validity comes only from the typed input and is false when nothing has been typed, even
        // if a resolved phone is shown.
        this.viewState.setValue(new State(shownPhone, charSequence, locked, countryData, typed != null ? typed.isValid() : false));
    }


}
