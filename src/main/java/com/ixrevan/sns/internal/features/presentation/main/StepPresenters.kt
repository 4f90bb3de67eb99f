package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.consent.ConsentFragment
import com.ixrevan.sns.internal.features.presentation.questionnaire.QuestionnaireFragment
import com.ixrevan.sns.internal.features.presentation.preview.applicantdata.ApplicantDataFragment
import com.ixrevan.sns.internal.features.presentation.preview.selfie.SelfiePreviewFragment
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.EkycFragment
import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.presentation.esign.ESignFragment
import com.ixrevan.sns.internal.features.presentation.esign.ESignViewModel
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationStepHostFragment
import com.ixrevan.sns.internal.features.presentation.geo.GeoFragment
import com.ixrevan.sns.internal.features.presentation.camera.photo.selfie.SelfieFragment
import com.ixrevan.sns.internal.features.presentation.videoident.presentation.EnterPhoneFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.identity.IdentityPreviewFragment
import com.ixrevan.sns.internal.features.presentation.paymentmethod.selector.PaymentMethodSelectorFragment
import com.ixrevan.sns.internal.features.presentation.poa.PoaFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.poa.ProofOfAddressFragment
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.features.presentation.preview.photo.common.DocumentPhotoFragment
import kotlinx.parcelize.Parcelize

// The presenters of the steps: each shows its step's instructions, then its screen.

/** The applicant-data step: its form. */
@Parcelize
internal class SelectDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(ApplicantDataFragment.newInstance(doc), "SNSApplicantDataFragment")
}

@Parcelize
internal class EmailVerificationPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) = activity.showScreen(
        VerificationStepHostFragment().apply { arguments = bundleOf("VerificationType" to ValidationIdentifierType.EMAIL) },
        "SNSVerificationStepHostFragment"
    )
}

@Parcelize
internal class PhoneVerificationPresenter(private val doc: Document) : DocumentPresenter(doc) {
    /** The applicant's phone step, when locked, can't change its phone: the code is sent at once. */
    override fun present(activity: SNSAppActivity) = activity.showScreen(
        VerificationStepHostFragment().apply {
            val applicant = activity.viewModel.dependencies.dynamicRepository.value.state.value?.applicant?.getOrNull()
            arguments = bundleOf(
                "VerificationType" to ValidationIdentifierType.PHONE,
                "SendPhoneCodeImmediately" to (applicant?.documentOf(doc.type)?.isLocked == true),
            )
        },
        "SNSVerificationStepHostFragment"
    )
}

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

/** A step's photo document with no screen of its own (a SELFIE step that asks for a photo): the generic photo document. */
@Parcelize
internal class FallbackDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(DocumentPhotoFragment().apply { arguments = bundleOf("ARGS_DOCUMENT" to doc) }, "SNSDocumentPhotoFragment")
}

/** A SELFIE step that asks for a photo: the photo selfie screen. */
@Parcelize
internal class SimpleDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(SelfieFragment.newInstance(doc), "SNSSelfieFragment")
}

/**
 * A proof of address taken manually and automatically: the geolocation screen first; its fallback
 * (geo_request_fallback) leads to the document upload of the step.
 */
@Parcelize
internal class ConsentDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) {
        activity.supportFragmentManager.setFragmentResultListener("geo_request_fallback", activity) { _, _ ->
            PlainDocumentPresenter(doc).present(activity)
        }
        activity.showScreen(GeoFragment().apply { arguments = bundleOf("ARGS_DOCUMENT" to doc) }, "SNSGeoFragment")
    }
}

/** A payment method step: the method's selector, its instructions, then the upload of its photos. */
@Parcelize
internal class PaymentMethodsPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) = activity.showScreen(
        PaymentMethodSelectorFragment().apply { arguments = bundleOf("ARGS_DOCUMENT" to doc) }, "SNSPaymentMethodSelectorFragment"
    )
}

/**
 * The proof-of-address upload of the step: one or two files, with the examples of what it takes;
 * with the oldPoa flag, the older photo-document screen of the step.
 */
@Parcelize
internal class PlainDocumentPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) = activity.showScreen(
        (if (FeatureFlags.oldPoa.isEnabled()) ProofOfAddressFragment() else PoaFragment()).apply { arguments = bundleOf("ARGS_DOCUMENT" to doc) },
        "SNSPoaFragment"
    )
}

/** The eKYC step: its country/source form, then the SMS code or the eID. */
@Parcelize
internal class KycPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) = activity.showScreen(EkycFragment.newInstance(doc), "EkycFragment")
}

@Parcelize
internal class ESignPresenter(private val doc: Document) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(ESignFragment().apply { arguments = bundleOf(ESignViewModel.ARG_DOCUMENT to doc) }, "SNSESignFragment")
}

/** The questionnaire step: the questionnaire [questionnaireDefId] as a form. */
@Parcelize
internal class QuestionnairePresenter(private val doc: Document, val questionnaireDefId: String?) : DocumentPresenter(doc) {
    override fun present(activity: SNSAppActivity) =
        activity.showScreen(QuestionnaireFragment.newInstance(questionnaireDefId, stepName), "QuestionnaireFragment")
}

/** The video-ident call over the level's [documents]: its phone step (the call itself is the video-ident module's). */
@Parcelize
internal class VideoIdentPresenter(val documents: List<Document>) : DocumentPresenter(null) {
    override val stepName: String get() = "VIDEO_IDENT"

    override fun present(activity: SNSAppActivity) = activity.showScreen(EnterPhoneFragment.newInstance(), "SNSEnterPhoneFragment")
}

/** The agreement step. */
@Parcelize
internal data object AgreementPresenter : DocumentPresenter(null) {
    override val stepName: String get() = "agreement"

    /** The consent screen: the agreements, one for each country. */
    override fun present(activity: SNSAppActivity) = activity.showScreen(ConsentFragment(), "ConsentFragment")
}
