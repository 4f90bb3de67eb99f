/*
 * Chooses which presenter shows a document, based on its type and sometimes on the applicant's
 * metadata for that type. The checks run top to bottom, and the first one that matches wins.
 * Unmatched types get a fallback presenter. The disabled flag is written only into the details of
 * questionnaire, multi-page-group and select presenters; every other branch ignores it.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.VideoRequiredType
import com.ixrevan.sns.internal.features.presentation.main.ConsentDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.DocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.EmailVerificationPresenter
import com.ixrevan.sns.internal.features.presentation.main.ESignPresenter
import com.ixrevan.sns.internal.features.presentation.main.FallbackDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.KycPresenter
import com.ixrevan.sns.internal.features.presentation.main.MultiPagePresenter
import com.ixrevan.sns.internal.features.presentation.main.PaymentMethodsPresenter
import com.ixrevan.sns.internal.features.presentation.main.PhoneVerificationPresenter
import com.ixrevan.sns.internal.features.presentation.main.PhotoDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.PlainDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.QuestionnairePresenter
import com.ixrevan.sns.internal.features.presentation.main.SelectDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.SimpleDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.VideoDocumentPresenter

internal object DocumentPresenters {

    fun createPresenter(
        document: Document,
        applicant: ApplicantData,
        disabled: Boolean
    ): DocumentPresenter {
        // Because the first true branch wins, a type for which isPhoto holds gets a photo
        // presenter even if its code also starts with one of the prefixes below.
        return when {
            document.type.isPhoto() -> PhotoDocumentPresenter(document)
            // These are prefix matches, so any code that begins with the text matches, including
            // codes with a longer suffix.
            document.type.code.startsWith("EMAIL_VERIFICATION") -> EmailVerificationPresenter(document)
            document.type.code.startsWith("PHONE_VERIFICATION") -> PhoneVerificationPresenter(document)
            document.type.code.startsWith("QUESTIONNAIRE") -> {
                val meta = applicant.getDocumentMeta(document.type)
                // The questionnaire id takes precedence over the name. The result is null when the
                // metadata is missing or when both fields are null.
                val questionnaireId = meta?.questionnaireId ?: meta?.questionnaireName

                QuestionnairePresenter(document, questionnaireId).also {
                    // The disabled flag is copied in only when details exist; null details stay
                    // null.
                    it.details = it.details?.copy(disabled = disabled)
                }
            }
            document.type.isMultiPageGroup() -> {
                val meta = applicant.getDocumentMeta(document.type)
                // Within a multi-page group, multi-page takes precedence over fallback, and
                // fallback over video. If the metadata is missing, the presenter is a simple one.
                when {
                    meta?.isMultiPage == true -> MultiPagePresenter(document)
                    meta?.isFallback() == true -> FallbackDocumentPresenter(document)
                    // The comparison is against the raw value of Enabled, not the enum entry
                    // itself.
                    meta?.videoRequiredType == VideoRequiredType.Enabled.value -> VideoDocumentPresenter(
                        document
                    )
                    else -> SimpleDocumentPresenter(document)
                }.also {
                    it.details = it.details?.copy(disabled = disabled)
                }
            }
            document.type.isSelect() -> {
                SelectDocumentPresenter(document).also {
                    it.details = it.details?.copy(disabled = disabled)
                }
            }
            // A consent presenter is used only when the metadata marks the document as consent.
            // Missing metadata falls through to the plain presenter.
            document.type.isDocumentConsent() -> {
                val meta = applicant.getDocumentMeta(document.type)
                if (meta?.isConsent() == true) {
                    ConsentDocumentPresenter(document)
                } else {
                    PlainDocumentPresenter(document)
                }
            }
            document.type.code.startsWith("E_KYC") -> KycPresenter(document)
            document.type.code.startsWith("E_SIGN") -> ESignPresenter(document)
            // A type matching none of the checks above, including an unknown code, ends in
            // FallbackDocumentPresenter.
            document.type.code.startsWith("PAYMENT_METHODS") -> PaymentMethodsPresenter(document)
            else -> FallbackDocumentPresenter(document)
        }
    }

}
