/*
 * Re-filters the picker adapter with the input layout's current text on every change; the before
 * and after callbacks do nothing.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filter;

import com.ixrevan.sns.core.widget.SNSTextInputLayout;

public final class SearchTextWatcher implements TextWatcher {
    public final PickerAdapter adapter;
    public final SNSTextInputLayout inputLayout;

    public SearchTextWatcher(PickerAdapter pickerAdapter, SNSTextInputLayout inputLayout) {
        this.adapter = pickerAdapter;
        this.inputLayout = inputLayout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Filter filter = this.adapter.filter;
        EditText editText = this.inputLayout.getEditText();
        // With no EditText in the layout, null is passed, which PickerFilter treats as no query
        // and answers with the full list. Each filter call cancels pending requests that have not
        // yet run.
        filter.filter(editText != null ? editText.getText() : null);
    }
}
