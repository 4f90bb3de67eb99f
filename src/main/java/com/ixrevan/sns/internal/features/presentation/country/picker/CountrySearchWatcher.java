/*
 * Text watcher that reruns the adapter's country filter after each change to the search field.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filter;

import com.ixrevan.sns.core.widget.SNSTextInputLayout;

public final class CountrySearchWatcher implements TextWatcher {
    public final CountryListAdapter adapter;
    public final SNSTextInputLayout layout;

    public CountrySearchWatcher(CountryListAdapter adapter, SNSTextInputLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The text is read from the layout's edit text instead of the text argument; if the layout
        // has no edit text, the filter receives null, which CountryFilter treats as a request to
        // show every country.
        Filter filter = this.adapter.filter;
        EditText editText = this.layout.getEditText();
        filter.filter(editText != null ? editText.getText() : null);
    }

    /**
     * Only onTextChanged reacts; the other two callbacks do nothing.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }
}
