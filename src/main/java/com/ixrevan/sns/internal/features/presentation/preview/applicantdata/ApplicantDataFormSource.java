/*
 * Lets form code read the applicant-data view model's current field values as a FormDataSource.
 * Single values are looked up by key alone, and list values are not provided.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata;

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource;

import java.util.List;

public final class ApplicantDataFormSource implements FormDataSource {
    public final ApplicantDataViewModel source;

    public ApplicantDataFormSource(ApplicantDataViewModel applicantDataViewModel) {
        this.source = applicantDataViewModel;
    }

    @Override
    public final List getValues(String section, String key) {
        // Yields null for every section and key, so list-valued fields get nothing from this
        // source.
        return null;
    }

    @Override
    public final String getValue(String section, String key) {
        // The section is ignored, so two sections with the same key read the same value; the cast
        // assumes the stored value is a String.
        return (String) this.source.fieldValues().get(key);
    }
}
