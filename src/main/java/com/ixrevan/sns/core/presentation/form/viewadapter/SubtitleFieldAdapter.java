/*
 * Adapter for a subtitle row in the applicant-data form; it passes the view, callback and value
 * provider to the base binder and binds no value of its own.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSubtitleView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.SubtitleFieldModel;

public final class SubtitleFieldAdapter extends ApplicantDataFieldBinder {
    /**
     * Keeps no separate callback reference, as this class never reports a value change.
     */
    public SubtitleFieldAdapter(SNSApplicantDataSubtitleView sNSApplicantDataSubtitleView, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(sNSApplicantDataSubtitleView, formCallback, fieldValueProvider);
    }

    @Override
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int i) {
        // A subtitle has no value to bind; only the view and model types are checked.
        SNSApplicantDataSubtitleView subtitleView = (SNSApplicantDataSubtitleView) view;
        // A mismatched view or model fails here with a ClassCastException at bind time.
        SubtitleFieldModel subtitleFieldModel = (SubtitleFieldModel) fieldViewModel;
    }
}
