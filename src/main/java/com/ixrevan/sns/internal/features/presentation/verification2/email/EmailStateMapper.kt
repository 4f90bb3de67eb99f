/*
 * Combines the typed email, a resend countdown, the host state and contact validation into the
 * email screen's ViewState. A locked set of texts is used when the applicant's email is set and
 * its email verification document is locked. The button shows a countdown unless the timer belongs
 * to the email already requested.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.presentation.utils.TimeFormatter
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState

internal class EmailStateMapper(
    private val viewModel: EmailViewModel,
    private val applicantData: ApplicantData
, private val dynamicRepository: LocalizedStrings) : suspend (String?, Long?, HostState?, ContactInfo?) -> ViewState {
    override suspend fun invoke(
        email: String?,
        countdown: Long?,
        host: HostState?,
        contact: ContactInfo?
    ): ViewState {
        // This is the first required document whose type starts with EMAIL_VERIFICATION. When
        // there is none, the screen stays unlocked.
        val emailItem = applicantData.requiredIdDocs().documents.firstOrNull { it.type.value.startsWith("EMAIL_VERIFICATION") }

        val fallbackEmail = applicantData.email()
        // The applicant's email is shown locked only when it is set and the email step is marked locked
        val lockedEmail = applicantData.email()?.takeIf { it.isNotBlank() && emailItem?.isLocked == true }
        val isLocked = lockedEmail != null

        val titleRes = if (isLocked) "sns_confirmation_contact_emailLocked_title" else "sns_confirmation_contact_email_title"

        val title = dynamicRepository.getString(titleRes)

        val subtitleRes = if (isLocked) "sns_confirmation_contact_emailLocked_subtitle" else "sns_confirmation_contact_email_subtitle"

        val subtitle = dynamicRepository.getString(subtitleRes)

        val footerRes = if (isLocked) "sns_confirmation_contact_emailLocked_footer" else null
        val footer = footerRes?.let { dynamicRepository.getString(it) }?.let { TextFormatter.format(it, (viewModel.extensionsRepository as AppContainer).environment.context) }

        // The text shown is the locked email first, then the typed input, then the applicant's
        // stored email.
        val emailToShow = lockedEmail ?: email

        val emailText = emailToShow ?: fallbackEmail

        val hint = dynamicRepository.getString("sns_confirmation_contact_email_placeholder")

        val idText = InputState(emailText, hint, contact?.info(), isLocked)
        // Sending needs non-blank input and no blocking validation message.
        val isResend = !email.isNullOrBlank() && contact !is BlockingMessage
        val codeRequestedHost = host as? CodeRequested
        // This is true only when a code was requested for exactly the typed email. Any host that
        // is not CodeRequested gives false.
        val isHostForSame = codeRequestedHost?.identifier.let { it != null && it == email }
        val isTimerForSame = isHostForSame && countdown != null && countdown > 0

        // Example: valid input with a null countdown enables the button. A countdown of 30 for the
        // requested email also enables it. A countdown of 30 from another email, or a countdown of
        // 0, disables it.
        val isEnabled = (isResend && countdown == null) || isTimerForSame
        // The countdown label fills {time} in the localized template, or shows the bare formatted
        // time when the template is missing.
        val buttonAction = if (countdown != null && !isTimerForSame) {
            val timerHint = TimeFormatter.format(countdown)

            val countdown = dynamicRepository.getString("sns_confirmation_code_resendCountdown")
                ?.replace("{time}", timerHint)
                ?: TimeFormatter.format(countdown)

            ButtonState(countdown, isEnabled)
        } else {
            ButtonState(dynamicRepository.getString("sns_confirmation_contact_action_send"), isEnabled)
        }

        return ViewState(title, subtitle, idText, footer, buttonAction)
    }
}
