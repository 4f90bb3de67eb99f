package com.ixrevan.sns.internal.features.presentation.esign

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the view model's initial loading
internal fun ESignViewModel.initializeBlock(): suspend CoroutineScope.() -> Unit = {
    initialize()
}
