/*
 * Binder for a title view whose bind step only casts the view and the model to their title types,
 * setting no content on the view.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataTitleView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.TitleFieldItem;

public final class TitleViewAdapter extends ApplicantDataFieldBinder {
    public TitleViewAdapter(SNSApplicantDataTitleView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        // Both casts throw ClassCastException on a mismatch, so pairing a title binder with
        // another view or a non-TitleFieldItem model fails at bind time.
        SNSApplicantDataTitleView titleView = (SNSApplicantDataTitleView) view;
        TitleFieldItem titleFieldItem = (TitleFieldItem) fieldViewModel;
    }
}
