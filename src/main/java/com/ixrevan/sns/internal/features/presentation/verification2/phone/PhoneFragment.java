/*
 * Drives the phone-number input screen. It looks up the flagged layout, the text field and the
 * primary button by id, and when the view is created it subscribes to the view model's State. Each
 * State emission updates the enabled flag and error text, re-binds the keyboard done action, shows
 * or hides the soft keyboard, and, once country data is present, builds the PhoneKit on the
 * layout. A valid done press goes out through the onDone callback. phoneKit is dropped when the
 * view is destroyed, so the next view builds its own.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.core.widget.PhoneKit;
import com.ixrevan.sns.core.widget.SNSFlaggedInputLayout;
import com.ixrevan.sns.core.widget.SNSPrimaryButton;
import com.ixrevan.sns.core.widget.SNSTextInputEditText;
import com.ixrevan.sns.core.widget.autocompletePhone.PhoneKitProviderKt;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;
import com.ixrevan.sns.internal.features.domain.CountryData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class PhoneFragment extends BaseDelegate {

    public final ViewIdProperty phoneLayout;

    public final ViewIdProperty phoneIdInput;

    public final ViewIdProperty primaryButton;

    public final Lazy phoneViewModelLazy;

    public final String screenName;

    public final Function0 onDone;

    public PhoneKit phoneKit;

    /**
     * Set once the keyboard has been shown for an empty field and never reset, not even in
     * onDestroyViewHook, so the automatic focus happens at most once per instance.
     */
    public boolean focusRequested;

    /**
     * Property descriptors passed to ViewIdProperty.getValue: index 0 is the flagged layout, 1 the
     * text field and 2 the primary button, and the indices used below depend on this order.
     */
    public static final KProperty[] viewProperties = {PropertyFactory.property(PhoneFragment.class, "snsPhone", "getSnsPhone()Lcom/ixrevan/sns/core/widget/SNSFlaggedInputLayout;", 0), PropertyFactory.property(PhoneFragment.class, "snsPhoneId", "getSnsPhoneId()Lcom/ixrevan/sns/core/widget/SNSTextInputEditText;", 0), PropertyFactory.property(PhoneFragment.class, "snsPrimaryButton", "getSnsPrimaryButton()Lcom/ixrevan/sns/core/widget/SNSPrimaryButton;", 0)};

    public PhoneFragment(BaseHost host, Function0 viewModelProvider, Function0 onDone) {
        super(host, null);
        this.onDone = onDone;
        this.screenName = "PhoneNumber";
        this.phoneLayout = createLazyView(R.id.sns_phone);
        this.phoneIdInput = createLazyView(R.id.sns_phone_id);
        this.primaryButton = createLazyView(R.id.sns_primary_button);
        // The provider is not invoked here; resolveViewModel runs only on the first getValue,
        // which happens in onCreateViewHook.
        this.phoneViewModelLazy = LazyKt.lazy(() -> resolveViewModel(viewModelProvider));
    }

    @Override
    public final String getLogTag() {
        return this.screenName;
    }

    @Override
    public final void onCreateViewHook() {
        PhoneViewModel phoneViewModel = (PhoneViewModel) this.phoneViewModelLazy.getValue();
        observeState(phoneViewModel, (Function1<State, Unit>) state -> {
            ViewIdProperty viewIdProperty = this.phoneLayout;
            KProperty[] kProperties = PhoneFragment.viewProperties;
            View view = (SNSFlaggedInputLayout) viewIdProperty.getValue(this, kProperties[0]);
            // A view lookup may return null, so every access below is null-checked before use.
            if (view != null) {
                view.setEnabled(!state.getInputDisabled());
            }
            SNSFlaggedInputLayout phoneLayoutForError = (SNSFlaggedInputLayout) this.phoneLayout.getValue(this, kProperties[0]);
            if (phoneLayoutForError != null) {
                phoneLayoutForError.setError(state.getError());
            }
            SNSTextInputEditText textView = (SNSTextInputEditText) this.phoneIdInput.getValue(this, kProperties[1]);
            if (textView != null) {
                // IME action "done": submit only when the entered number is valid
                textView.setOnEditorActionListener((v, actionId, event) -> {
                    // Returning false hands other actions, or a done press while the number is
                    // invalid, to the default handling; the captured state is the latest one
                    // because the listener is replaced on every emission.
                    if (actionId != EditorInfo.IME_ACTION_DONE || !state.isValid()) {
                        return false;
                    }
                    View materialButton = (SNSPrimaryButton) this.primaryButton.getValue(this, kProperties[2]);
                    if (materialButton != null) {
                        materialButton.setEnabled(false);
                    }
                    this.onDone.invoke();
                    SNSTextInputEditText inputToHide = (SNSTextInputEditText) this.phoneIdInput.getValue(this, kProperties[1]);
                    if (inputToHide != null) {
                        MapUtils.hideKeyboard(inputToHide);
                    }
                    return true;
                });
            }
            if (!state.getInputDisabled()) {
                SNSTextInputEditText phoneInput = (SNSTextInputEditText) this.phoneIdInput.getValue(this, kProperties[1]);
                Editable text = null;
                if (phoneInput != null) {
                    text = phoneInput.getText();
                }
                // Only a null or blank field gets automatic focus, and only the first time, so a
                // prefilled number does not raise the keyboard.
                if ((text == null || StringsKt.isBlank(text)) && !this.focusRequested) {
                    SNSTextInputEditText inputToFocus = (SNSTextInputEditText) this.phoneIdInput.getValue(this, kProperties[1]);
                    if (inputToFocus != null) {
                        MapUtils.showKeyboard(inputToFocus);
                    }
                    this.focusRequested = true;
                }
            }
            // Disabled input hides the keyboard directly through InputMethodManager, and does so
            // on every disabled emission.
            if (state.getInputDisabled()) {
                View snsTextInputEditText = (SNSTextInputEditText) this.phoneIdInput.getValue(this, kProperties[1]);
                if (snsTextInputEditText != null) {
                    ((InputMethodManager) snsTextInputEditText.getContext().getSystemService("input_method"))
                            .hideSoftInputFromWindow(snsTextInputEditText.getWindowToken(), 0);
                }
            }
            // The PhoneKit is built on the first emission that carries country data; later
            // emissions with other countries or another initial value do not rebuild it until
            // onDestroyViewHook clears the field.
            if (this.phoneKit == null) {
                CountryData countryResultData = state.getCountryResultData();
                if (countryResultData != null) {
                    this.phoneKit = PhoneKitProviderKt.getPhoneKit((SNSFlaggedInputLayout) this.phoneLayout.getValue(this, kProperties[0]), countryResultData.getCountries(), countryResultData.getCountryCode(), new PhoneKitListener(this), state.getInitialValue());
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void onDestroyViewHook() {
        // Clearing lets the next onCreateViewHook build a fresh PhoneKit against the new layout.
        this.phoneKit = null;
    }


    public static final PhoneViewModel resolveViewModel(Function0<PhoneViewModel> viewModelProvider) {
        return (PhoneViewModel) viewModelProvider.invoke();
    }


}
