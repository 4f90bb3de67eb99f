/*
 * Reads setting strings from the agreement config provided by ApplicantDataSource, returning an
 * empty string whenever a value is absent.
 */
package com.ixrevan.sns.internal.features.data.repository.settings

import android.content.SharedPreferences
import com.ixrevan.sns.internal.core.domain.ApplicantDataSource

class SettingsRepository(
    private val dataSource: ApplicantDataSource,
    private val preferences: SharedPreferences
) {

    suspend fun loadSetting(): String {
        return dataSource.getAgreementConfig()?.setting ?: ""
    }

    suspend fun loadNestedSetting(): String {
        // A null config, nestedSetting or value each yields an empty string.
        return dataSource.getAgreementConfig()?.nestedSetting?.value?: ""
    }
}
