/*
 * Binder for SpacerFieldItem entries, which FormAdapter renders as an SNSIndentView. It puts no
 * item data into the view, so the row carries only the widget's own appearance.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSIndentView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

public final class IndentViewHolder extends ApplicantDataFieldBinder {

    public IndentViewHolder(@NonNull SNSIndentView fieldView, @Nullable FormCallback formCallback,
                            @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        // The cast only asserts the widget type, and a different widget throws ClassCastException.
        // Nothing else is bound.
        final SNSIndentView indentView = (SNSIndentView) view;
    }

}
