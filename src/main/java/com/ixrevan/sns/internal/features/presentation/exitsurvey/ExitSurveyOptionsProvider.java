/*
 * Answers the exit survey form's field lookups from the view model's current selection. A field's
 * value is "true" or "false" by whether its key is among the selected options, and the section is
 * ignored.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey;

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource;

import java.util.List;

public final class ExitSurveyOptionsProvider implements FormDataSource {
    public final ExitSurveyViewModel survey;

    public ExitSurveyOptionsProvider(ExitSurveyViewModel exitSurveyViewModel) {
        this.survey = exitSurveyViewModel;
    }

    @Override
    public final String getValue(String section, String key) {
        // Any key not in the selection, including an unknown one, reads as "false".
        return String.valueOf(this.survey.getSelectedOptions().contains(key));
    }

    @Override
    public final List getValues(String section, String key) {
        // Multi-value lookups are not served; every call returns null.
        return null;
    }
}
