/*
 * Binder for a divider view; binding sets nothing from the model and only checks, by casting, that
 * the view is a divider.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSDividerView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

public final class DividerViewAdapter extends ApplicantDataFieldBinder {
    public DividerViewAdapter(SNSDividerView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        // A mismatched view type fails here with ClassCastException.
        SNSDividerView dividerView = (SNSDividerView) view;
    }
}
