package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.core.presentation.base.PermissionItem;
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.domain.CountryData;
import com.ixrevan.sns.internal.features.domain.PhoneNumber;
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver;

import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class PhoneViewModel extends PermissionItem<State> {

    public final PhoneNumberResolver useCase;

    public final MutableStateFlow<PhoneInput> phoneValue;

    public final String phoneTag;

    @Override
    public final String getName() {
        return this.phoneTag;
    }

    public PhoneViewModel(BaseViewModel viewModel3, SavedStateHandle savedStateHandle, DocumentType documentType, String str, PhoneNumberResolver phoneNumberResolver) {
        super(viewModel3, savedStateHandle, str, documentType);
        this.useCase = phoneNumberResolver;
        // Null means no usable number has been entered yet.
        this.phoneValue = StateFlowKt.MutableStateFlow(null);
        this.phoneTag = "PhoneNumber";
    }

    /**
     * Stores the number with a leading plus, so "123" becomes "+123". Null or blank input, such as
     * "  ", clears the value to null.
     */
    public final void setPhone(String rawValue, boolean isValid) {
        String value;
        MutableStateFlow<PhoneInput> mutableStateFlow = this.phoneValue;
        PhoneInput phoneInput = null;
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
        String str;
        String removePrefix;
        // A locked number from the resolver always wins. Otherwise the typed value is used,
        // falling back to the resolved one, and it is shown without its leading plus, so "+123"
        // becomes "123".
        PhoneNumber phoneNumberResolve = PhoneNumberResolver.INSTANCE.resolve(applicantData, countryData);
        if (phoneNumberResolve.isLocked()) {
            removePrefix = phoneNumberResolve.getPhone();
        } else {
            PhoneInput phoneInput = this.phoneValue.getValue();
            if (phoneInput != null) {
                str = phoneInput.getPhone();
            } else {
                str = phoneNumberResolve.getPhone();
            }
            if (str != null) {
                removePrefix = StringsKt.removePrefix(str, "+");
            } else {
                removePrefix = null;
            }
        }
        boolean z = phoneNumberResolve.isLocked();
        PhoneInput phoneInput2 = this.phoneValue.getValue();
        // Validity comes only from typed input. With nothing typed, the state reports invalid even
        // when the number is locked.
        this.viewState.setValue(new State(removePrefix, charSequence, z, countryData, phoneInput2 != null ? phoneInput2.isValid() : false));
    }


}
