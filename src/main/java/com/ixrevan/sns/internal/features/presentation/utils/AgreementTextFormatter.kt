package com.ixrevan.sns.internal.features.presentation.utils

import android.text.SpannableStringBuilder
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker

internal class AgreementTextFormatter(
    @JvmField val repository: ExtensionsMarker,
) {

    companion object {

        @JvmField
        val agreementHelper = SecondSideHelper()

        @JvmField
        val customPrivacyKeys = SecondSideHelper.customPrivacyKeys

        /**
         * Returns null, which drops the item, when config is null or neither the agreement's key
         * nor the privacyPolicy fallback is found in strings.
         */
        private fun buildAgreementHtml(
            config: AgreementConfig?,
            agreement: AgreementItem,
            index: Int,
        ): String? {
            val content = agreement.content
            val key = agreement.key

            // getting agreement text
            val text = config?.let { ApplicantHelper.getString(key, it.strings) }
                ?: config?.let { ApplicantHelper.getString("agreements.privacyPolicy", it.strings) }
            if (text == null) {
                return null
            }

            // Only the country code "USA" selects the separate button label; a missing string
            // leaves an empty label.
            val buttonLabel = (if (agreement.country?.code == "USA") {
                config?.let { ApplicantHelper.getString("agreements.buttonLabelUSA", it.strings) }
            } else {
                config?.let { ApplicantHelper.getString("agreements.buttonLabel", it.strings) }
            }).orEmpty()

            // only the first type decides whether the custom privacy link is used
            val link = if (content?.types?.firstOrNull()?.contains("customPrivacyLink") == true) {
                content.link.orEmpty()
            } else {
                "sumsub://agreement-content/${index}"
            }

            val privacyLabel = config?.let {
                ApplicantHelper.getString("agreements.privacyPolicyPrivacyLabel", it.strings)
            }.orEmpty()
            val privacyLink = content?.privacyLink

            return text
                .replace("{link}", link.takeIf { it.isNotEmpty() }?.let { "<a href=\"$it\">$buttonLabel</a>" } ?: buttonLabel)
                .replace("{privacyLink}", privacyLink?.takeIf { it.isNotEmpty() }?.let { "<a href=\"$it\">$privacyLabel</a>" } ?: privacyLabel)
        }

        /**
         * Reads from texts rather than strings and fills only {link}; returns null when config is
         * null or the key is absent.
         */
        private fun buildAgreementLink(
            config: AgreementConfig?,
            agreement: AgreementItem,
            index: Int,
        ): String? {
            val key = agreement.key
            return config?.let { ApplicantHelper.getString(key, it.texts) }
                ?.replace("{link}", "sumsub://agreement-content/${index}")
        }

        private fun formatBulletItem(text: String): CharSequence = "- $text"

        fun resolveAgreementAction(url: String, agreements: List<AgreementItem>?): AgreementAction {
            if (!url.startsWith("sumsub://agreement-content/")) return OpenUrlAction(url)
            val index = url.removePrefix("sumsub://agreement-content/").toIntOrNull()
                ?: return OpenUrlAction(url)
            val content = agreements?.getOrNull(index)?.content ?: return OpenUrlAction(url)
            val text = content.text
            val link = content.link
            return when {
                !text.isNullOrEmpty() -> ShowContentAction(text)
                !link.isNullOrEmpty() -> OpenUrlAction(link)
                else -> OpenUrlAction(url)
            }
        }
    }

    fun formatAgreements(config: AgreementConfig?, agreements: List<AgreementItem>): SpannableStringBuilder {
        // The index is the position in the full list, so dropped items do not shift the links of
        // the items after them.
        val agreementText = agreements
            .mapIndexedNotNull { index, agreement ->
                if (agreementHelper.containsSecondSideKeyword(agreement)) {
                    buildAgreementLink(config, agreement, index)?.let(TextFormatter::formatText)
                } else {
                    buildAgreementHtml(config, agreement, index)
                }
            }.joinToString("\n\n", transform = ::formatBulletItem)

        val agreementSubTitle = config?.let {
            ApplicantHelper.getString("agreements.modalSubTitle", it.strings)
        }.orEmpty()

        // The cast requires repository to be an AppContainer; any other ExtensionsMarker throws
        // ClassCastException.
        return TextFormatter.toSpannable(
            TextFormatter.applyStyle(
                "$agreementSubTitle\n$agreementText",
                (repository as AppContainer).settings.style
            )
        )
    }

}
