package com.ixrevan.sns.internal.core.presentation.android.location

private class PhaseChangeHandler(private val owner: LocationServiceFragment) : suspend (LocationServiceController.Phase) -> Unit {
    override suspend fun invoke(phase: LocationServiceController.Phase) {
        // Other phases are ignored. If location is already enabled, the check completes true at
        // once.
        if (phase == LocationServiceController.Phase.CheckRequested) {
            if (owner.fragment.requireContext().createEnabledChecker()()) {
                owner.controller.complete(true)
            } else {
                owner.promptEnableLocation()
            }
        }
    }
}
