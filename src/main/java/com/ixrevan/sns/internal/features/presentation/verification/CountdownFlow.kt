package com.ixrevan.sns.internal.features.presentation.verification

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.ceil

/** Emits the remaining whole seconds until [deadline] and finally null once it has passed. */
internal fun countdownFlow(deadline: Long): Flow<Long?> = flow {
    while (true) {
        val timeLeft = deadline - System.currentTimeMillis()
        if (timeLeft > 0) {
            // Rounds up, so 1 ms left still shows 1 second.
            emit(ceil(timeLeft / 1000.0f).toLong())
        } else {
            emit(null as Long?)
            break
        }
        // Waits only the sub-second remainder, e.g. 2500 ms left emits 3 then waits 500 ms.
        delay(timeLeft % 1000)
    }
}
