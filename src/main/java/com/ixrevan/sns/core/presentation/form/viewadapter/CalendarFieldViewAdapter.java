/*
 * Binds a date form item to a calendar field view. It sets the picker's allowed range from the
 * item's pastOnly flag and reports each text change to the form callback. The value sent is read
 * back from the view through FieldValues, not taken from the changed text.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataCalendarFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

import java.util.Calendar;

import kotlin.Unit;

public final class CalendarFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public CalendarFieldViewAdapter(SNSApplicantDataCalendarFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindCalendar((SNSApplicantDataCalendarFieldView) view, (CalendarFieldItem) fieldViewModel);
    }

    /**
     * Returns Unit for the callback lambda; with no form callback it does nothing.
     */
    public static final Unit onCalendarChanged(CalendarFieldViewAdapter calendarFieldViewAdapter, CalendarFieldItem calendarFieldItem, SNSApplicantDataCalendarFieldView view, String text) {
        FormCallback formCallback = calendarFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onValueChanged(calendarFieldItem, FieldValues.getValue(view, calendarFieldItem));
        }
        return Unit.INSTANCE;
    }

    public final void bindCalendar(SNSApplicantDataCalendarFieldView view, CalendarFieldItem calendarFieldItem) {
        // The cut-off is the current time in epoch milliseconds, taken at bind time, so it moves
        // forward only on the next bind, not while the view stays bound.
        if (calendarFieldItem.pastOnly) {
            // Only dates before now can be picked
            view.setConstraints(new CalendarConstraints.Builder().setValidator(DateValidatorPointBackward.before(Calendar.getInstance().getTime().getTime())).build());
        } else {
            // Both branches call setConstraints, so each bind applies constraints chosen from this
            // item's flag alone; here the empty builder adds no date validator.
            view.setConstraints(new CalendarConstraints.Builder().build());
        }
        view.setTextChangedCallback(text -> onCalendarChanged(this, calendarFieldItem, view, text));
    }
}
