/*
 * Decides whether the applicant's review is still in the Init state, but only when the
 * international-rejection flag is on and its options parse to a non-empty list.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.ReviewStatusType
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.ff.FeatureFlags
import org.json.JSONObject

internal class ReviewInitChecker(coreDependencies: CoreDependencies) {

    val repository: DynamicRepository = coreDependencies.dynamicRepository.value

    /**
     * Computed once, on first access, without synchronization. It is null when the flag is off,
     * when the JSON is malformed, or when it has no "options" array.
     */
    val options: List<String>? by lazy(LazyThreadSafetyMode.NONE) {
        if (!FeatureFlags.isInternationalRejectionEnabled.isEnabled()) null else runCatching {
            JSONObject(FeatureFlags.internationalRejectionOptions.value().value ?: "").optJSONArray("options")?.let { array ->
                val list = ArrayList<String>()
                for (i in 0 until array.length()) {
                    list.add(array.optString(i))
                }
                list
            }
        }.getOrNull()
    }

    /**
     * The && short-circuits, so the repository is only queried when there are options. Any
     * Exception from that query yields false.
     */
    suspend fun isReviewInit(): Boolean = options?.takeIf { it.isNotEmpty() } != null && try {
        repository.getApplicantInfo(false).review().reviewStatus == ReviewStatusType.Init
    } catch (e: Exception) {
        false
    }

}
