/*
 * Acts only on CheckRequested. If the location settings checker reports enabled, it completes the
 * controller with true at once; otherwise it calls show on the owning fragment.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

internal class PhaseChangeHandler(private val owner: LocationServiceFragment) : suspend (LocationServiceController.Phase) -> Unit {
    override suspend fun invoke(phase: LocationServiceController.Phase) {
        if (phase == LocationServiceController.Phase.CheckRequested) {
            if (LocationSettingsUtils.createEnabledChecker(owner.fragment.requireContext())()) {
                owner.controllerLazy.value.complete(true)
            } else {
                owner.show()
            }
        }
    }
}
