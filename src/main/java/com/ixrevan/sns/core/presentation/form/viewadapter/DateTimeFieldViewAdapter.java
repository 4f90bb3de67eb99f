/*
 * Binds a date-time form item by installing only a text-changed handler on its view; no
 * constraints or labels are set here. Each change is reported to the form callback as the value
 * FieldValues reads from the view, not as the changed text itself.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDateTimeFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.DateTimeFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

import kotlin.Unit;

public final class DateTimeFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public DateTimeFieldViewAdapter(SNSApplicantDataDateTimeFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        // Throws ClassCastException unless given a date-time view and a DateTimeFieldItem.
        bindDateTime((SNSApplicantDataDateTimeFieldView) view, (DateTimeFieldItem) fieldViewModel);
    }

    public final void bindDateTime(SNSApplicantDataDateTimeFieldView view, DateTimeFieldItem dateTimeFieldItem) {
        // The lambda captures both the view and this item and passes them, with the new text, to
        // the static handler.
        view.setTextChangedCallback(text -> onDateTimeChanged(this, dateTimeFieldItem, view, text));
    }

    /**
     * Returns Unit for the callback lambda; with a null form callback the change is dropped.
     */
    public static final Unit onDateTimeChanged(DateTimeFieldViewAdapter dateTimeFieldViewAdapter, DateTimeFieldItem dateTimeFieldItem, SNSApplicantDataDateTimeFieldView view, String text) {
        FormCallback formCallback = dateTimeFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onValueChanged(dateTimeFieldItem, FieldValues.getValue(view, dateTimeFieldItem));
        }
        return Unit.INSTANCE;
    }
}
