/*
 * Binds a multi-line text item by installing a text-changed handler. On each change the handler
 * checks the edit text's current content and asks the form callback to reset the field when that
 * content is non-empty. It then reports the value FieldValues reads from the view.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.widget.EditText;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataTextAreaFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem;

import kotlin.Unit;

public final class TextAreaFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public TextAreaFieldViewAdapter(SNSApplicantDataTextAreaFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindTextAreaField((SNSApplicantDataTextAreaFieldView) view, (TextAreaFieldItem) fieldViewModel);
    }

    public final void bindTextAreaField(SNSApplicantDataTextAreaFieldView view, TextAreaFieldItem textAreaFieldItem) {
        // The lambda passes the view first, matching the static handler's parameter order.
        view.setTextChangedCallback(text -> onTextChanged(view, this, textAreaFieldItem, text));
    }

    public static final Unit onTextChanged(SNSApplicantDataTextAreaFieldView view, TextAreaFieldViewAdapter textAreaFieldViewAdapter, TextAreaFieldItem textAreaFieldItem, String text) {
        EditText editText = view.getEditText();
        // The text passed to the callback is not consulted. Emptiness is judged from the EditText
        // itself, and a missing EditText counts as empty.
        CharSequence enteredText = null;
        if (editText != null) {
            enteredText = editText.getText();
        }
        FormCallback formCallback = textAreaFieldViewAdapter.listener;
        // The reset comes before onValueChanged here, the reverse of the masked-field binder's
        // order. For example, typing "a" gives onFieldReset then onValueChanged, while deleting
        // the last character gives only onValueChanged.
        if (formCallback != null && enteredText != null && enteredText.length() != 0) {
            formCallback.onFieldReset(textAreaFieldItem);
        }
        FormCallback valueCallback = textAreaFieldViewAdapter.listener;
        if (valueCallback != null) {
            valueCallback.onValueChanged(textAreaFieldItem, FieldValues.getValue(view, textAreaFieldItem));
        }
        return Unit.INSTANCE;
    }
}
