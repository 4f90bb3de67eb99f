/*
 * Declares an empty class with no members or behavior.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey;

public final class ExitSurveyPlaceholder {
}
