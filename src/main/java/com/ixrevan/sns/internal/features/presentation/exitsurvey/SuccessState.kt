/*
 * Holds the thank-you text and the reasons the user chose. equals compares the two sets by
 * content, so the iteration order of the chosen reasons does not affect equality or the hash.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey

internal class SuccessState(
    val successText: String?,
    val selectedOptions: Set<String>
) : ExitSurveyState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessState) return false
        if (successText != other.successText) return false
        if (selectedOptions != other.selectedOptions) return false
        return true
    }

    override fun hashCode(): Int {
        var result = successText?.hashCode() ?: 0
        result = 31 * result + selectedOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return "Success(successText=$successText, selectedOptions=$selectedOptions)"
    }
}
