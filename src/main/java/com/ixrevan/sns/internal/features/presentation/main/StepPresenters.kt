package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.consent.ConsentFragment
import com.ixrevan.sns.internal.features.presentation.questionnaire.QuestionnaireFragment
import com.ixrevan.sns.internal.features.presentation.preview.applicantdata.ApplicantDataFragment
import com.ixrevan.sns.internal.features.presentation.preview.selfie.SelfiePreviewFragment
import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.presentation.preview.photo.identity.IdentityPreviewFragment
import kotlinx.parcelize.Parcelize

// The presenters of the steps whose screens come with later issues. Each shows its step's
// instructions, then (until its issue overrides present with the screen) the error screen.

/** The applicant-data step: its form. */
@Parcelize
internal class SelectDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(ApplicantDataFragment.newInstance(doc), "SNSApplicantDataFragment")
}

@Parcelize
internal class EmailVerificationPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class PhoneVerificationPresenter(private val doc: Document) : DocumentPresenter(doc)

/** The identity step: its document from the selector, camera or gallery, then the upload. */
@Parcelize
internal class PhotoDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(IdentityPreviewFragment().apply { arguments = bundleOf("ARGS_DOCUMENT" to doc) }, "SNSIdentityPreviewFragment")
}

/** A SELFIE step that asks for a video: the video selfie screen. */
@Parcelize
internal class VideoDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) {
        activity.showScreen(SelfiePreviewFragment.newInstance(doc), "SNSSelfieFragment")
    }
}

@Parcelize
internal class FallbackDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class SimpleDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class ConsentDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class PlainDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class KycPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class ESignPresenter(private val doc: Document) : DocumentPresenter(doc)

/** The questionnaire step: the questionnaire [questionnaireDefId] as a form. */
@Parcelize
internal class QuestionnairePresenter(private val doc: Document, val questionnaireDefId: String?) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(QuestionnaireFragment.newInstance(questionnaireDefId, stepName), "QuestionnaireFragment")
}

/** The video-ident call over the level's [documents]. */
@Parcelize
internal class VideoIdentPresenter(val documents: List<Document>) : DocumentPresenter(null) {
    override val stepName: String get() = "VIDEO_IDENT"
}

/** The agreement step. */
@Parcelize
internal data object AgreementPresenter : DocumentPresenter(null) {
    override val stepName: String get() = "agreement"

    /** The consent screen: the agreements, one for each country. */
    override fun present(activity: SNSAppActivity) = activity.showScreen(ConsentFragment(), "ConsentFragment")
}
