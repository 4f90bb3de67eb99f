/*
 * Binds a header item to a section widget, setting the widget's description from the item's remote
 * field after formatting it with TextFormatter.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSectionView;
import com.ixrevan.sns.internal.core.common.TextFormatter;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField;

public final class SectionViewHolder extends ApplicantDataFieldBinder {

    public SectionViewHolder(@NonNull SNSApplicantDataSectionView fieldView,
                             @Nullable FormCallback formCallback,
                             @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        final SNSApplicantDataSectionView sectionView = (SNSApplicantDataSectionView) view;
        // Dereferenced without a check, so every header item bound here must carry a field.
        RemoteField field = item.field;
        Context context = sectionView.getContext();
        // A present description is formatted with the widget's own context before display, while a
        // null description is passed on as null.
        sectionView.setDescription(field.description != null ? TextFormatter.format(field.description, context) : null);
    }

}
