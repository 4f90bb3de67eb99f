/*
 * Holds the survey's visible values: the labels of both buttons and whether Continue is enabled.
 * Equality and hashing cover all three fields, so two emissions with the same values compare
 * equal.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey

internal class ShowingState(
    val continueText: String?,
    val buttonEnabled: Boolean,
    val skipText: String?
) : ExitSurveyState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowingState) return false
        if (continueText != other.continueText) return false
        if (skipText != other.skipText) return false
        if (buttonEnabled != other.buttonEnabled) return false
        return true
    }

    /**
     * A null label hashes as 0 and the fields are combined with the factor 31, which matches the
     * fields equals compares.
     */
    override fun hashCode(): Int {
        var result = continueText?.hashCode() ?: 0
        result = 31 * result + (skipText?.hashCode() ?: 0)
        result = 31 * result + buttonEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "Showing(continueText=$continueText, skipText=$skipText, buttonEnabled=$buttonEnabled)"
    }
}
