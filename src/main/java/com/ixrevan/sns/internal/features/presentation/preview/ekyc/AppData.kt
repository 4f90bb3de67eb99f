/*
 * Screen state for the eKYC applicant-data step, holding the texts, resources, chosen country and
 * source, form items and optional OAuth instructions. AppDataContinueLambda rebuilds this state,
 * and FormUpdateLambda turns it into a form.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.presentation.form.model.FormItem
import com.ixrevan.sns.internal.features.domain.appdata.ApplicantDataResources

internal data class AppData(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val buttonContinue: CharSequence?,
    val buttonSkip: CharSequence?,
    val resources: ApplicantDataResources,
    val currentCountry: String?,
    val currentSourceId: String?,
    val formItems: List<FormItem>,
    val oauthInstructions: EkycOauthInstructions?,
) : EkycState()
