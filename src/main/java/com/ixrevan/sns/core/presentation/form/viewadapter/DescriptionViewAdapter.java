/*
 * Binder for a description view whose bind step only casts the view, copying no data from the
 * field model into it.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDescriptionView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

public final class DescriptionViewAdapter extends ApplicantDataFieldBinder {
    public DescriptionViewAdapter(SNSApplicantDataDescriptionView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        // The cast throws ClassCastException if the binder is handed any other view type, so this
        // line serves only as a type check.
        SNSApplicantDataDescriptionView descriptionView = (SNSApplicantDataDescriptionView) view;
    }
}
