/*
 * Loads the eKYC flow status for the view model's applicant and hands it to the view model,
 * turning API errors into a dismissible error event and passing other failures to throwError.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.domain.base.ErrorMapper

internal class EkycFlowStatusLoader(
    private val viewModelArg: EkycViewModel
) {

    suspend fun execute() {
        try {
            val flowStatus = viewModelArg.applicantId?.let {
                // Request failures are mapped by ErrorMapper and rethrown, so the catch blocks
                // below handle them; with no applicant ID, onStatusResult receives null.
                runCatching { viewModelArg.applicantInfoRepository.service.getEkycFlowStatus(it) }
                    .getOrElse { e -> throw ErrorMapper.map(viewModelArg.commonDataSource, e) }
            }
            viewModelArg.onStatusResult(flowStatus?.status)
        } catch (restError: SNSException.Api) {
            val description = restError.description
            // The server description is shown only when an error code exists and the description
            // is non-blank; otherwise the common localized message is used.
            val msg = if (restError.errorCode != null && description != null && description.isNotBlank()) description
            else {
                viewModelArg.getString("sns_ekyc_error_common")
            }
            val sns_alert_action_dismiss = viewModelArg.getString("sns_alert_action_dismiss")
            viewModelArg.fireEvent(ErrorEvent(msg, sns_alert_action_dismiss))
        } catch (t: Throwable) {
            viewModelArg.throwError(t)
        }
    }
}
