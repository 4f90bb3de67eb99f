/*
 * Answers form field lookups from the eKYC view model's field-value map, keyed by field id,
 * whatever form id is asked for.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc;

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource;

import java.util.List;

public final class EkycFormDataProvider implements FormDataSource {
    public final EkycViewModel viewModel;

    public EkycFormDataProvider(EkycViewModel ekycViewModel) {
        this.viewModel = ekycViewModel;
    }

    @Override
    public String getValue(String formId, String fieldId) {
        // A field id with no entry in the map yields null.
        return (String) this.viewModel.getFieldValues().get(fieldId);
    }

    @Override
    public List<String> getValues(String formId, String fieldId) {
        return null;
    }
}
