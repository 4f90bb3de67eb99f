/*
 * Detects a change of the applicant's level by comparing the level name read before and after
 * refreshing the applicant. On a change it refreshes config, then strings, and in every successful
 * case it ends by calling updateDataFlow. Any failure along the way is caught and only logged, so
 * the calling coroutine is not cancelled by it.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope

internal class ObserveLevelChangesLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        runCatching {
            val previousLevel = repository.applicantKeeper.getOrThrow().levelName
            repository.applicantKeeper.refresh(null)
            val currentLevel = repository.applicantKeeper.getOrThrow().levelName
            // A change to null does not count: "basic" -> null gives false, while "basic" ->
            // "advanced" gives true.
            val changed = currentLevel != previousLevel && currentLevel != null
            val message = "level changed $changed ${if (changed) "$previousLevel -> $currentLevel" else ""}"
            AppLogger.d("DataRepository", message, null)
            if (changed) {
                repository.configKeeper.refresh(true)
                repository.stringsKeeper.refresh(null)
            }
            repository.updateDataFlow()
        }.onFailure { error ->
            AppLogger.d("DataRepository", "updateDocumentStatusAndApplicant: update error ${error.message}", null)
            AppLogger.v("DataRepository", "update exception: $error")
        }
    }
}
