/*
 * Binder for items shown as an SNSHiddenView, which FormAdapter uses for InternalFieldItem entries
 * and for view types with no case of their own. It writes no item data into the view.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSHiddenView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

public final class HiddenViewHolder extends ApplicantDataFieldBinder {

    public HiddenViewHolder(@NonNull SNSHiddenView fieldView, @Nullable FormCallback formCallback,
                            @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        // The cast only asserts the widget type, and a different widget throws ClassCastException.
        // Nothing else is bound.
        final SNSHiddenView hiddenView = (SNSHiddenView) view;
    }

}
