/*
 * Refreshes the strings keeper with false and returns whatever that refresh returns.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

internal class RefreshLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(): Any? {
        return repository.stringsKeeper.refresh(false)
    }
}
