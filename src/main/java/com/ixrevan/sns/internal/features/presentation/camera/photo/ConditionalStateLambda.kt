/*
 * Gates a country picker dialog state on a flag: the given state passes through unchanged when
 * enabled is true, and null is returned otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

internal class ConditionalStateLambda {
    suspend operator fun invoke(
        countryPickerDialogState: CountryPickerDialogState?,
        enabled: Boolean
    ): CountryPickerDialogState? {
        if (enabled) {
            return countryPickerDialogState
        }
        return null
    }
}
