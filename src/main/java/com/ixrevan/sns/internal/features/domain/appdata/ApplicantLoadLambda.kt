/*
 * Invoking this loads the applicant through ApplicantRepository2. A repository of any other type
 * throws ClassCastException on the cast.
 */
package com.ixrevan.sns.internal.features.domain.appdata

import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository2

internal class ApplicantLoadLambda(private val repository: ApplicantRepository) {

    suspend operator fun invoke(): Any? = (repository as ApplicantRepository2).loadApplicant()

}
