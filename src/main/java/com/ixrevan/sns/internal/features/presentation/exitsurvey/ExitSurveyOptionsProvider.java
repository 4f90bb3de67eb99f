package com.ixrevan.sns.internal.features.presentation.exitsurvey;

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource;

import java.util.List;

/**
 * Form data source that answers whether a survey option is currently selected.
 */
public final class ExitSurveyOptionsProvider implements FormDataSource {
    public final ExitSurveyViewModel survey;

    public ExitSurveyOptionsProvider(ExitSurveyViewModel exitSurveyViewModel) {
        this.survey = exitSurveyViewModel;
    }

    @Override
    public final String getValue(String str, String str2) {
        // Ignores the first argument. Returns "true" or "false" depending on whether the second is
        // in the selected options.
        return String.valueOf(this.survey.getSelectedOptions().contains(str2));
    }

    @Override
    public final List getValues(String str, String str2) {
        // Always null; this source never supplies multi-value answers.
        return null;
    }
}
