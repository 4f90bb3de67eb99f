package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.data.model.common.Document
import kotlinx.parcelize.Parcelize

// The presenters of the steps whose screens come with later issues. Each shows its step's
// instructions, then (until its issue overrides present with the screen) the error screen.

@Parcelize
internal class SelectDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class EmailVerificationPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class PhoneVerificationPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class PhotoDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

@Parcelize
internal class VideoDocumentPresenter(private val doc: Document) : DocumentPresenter(doc)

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

@Parcelize
internal class QuestionnairePresenter(private val doc: Document, val questionnaireDefId: String?) : DocumentPresenter(doc)

/** The video-ident call over the level's [documents]. */
@Parcelize
internal class VideoIdentPresenter(val documents: List<Document>) : DocumentPresenter(null) {
    override val stepName: String get() = "VIDEO_IDENT"
}

/** The agreement step. */
@Parcelize
internal data object AgreementPresenter : DocumentPresenter(null) {
    override val stepName: String get() = "agreement"
}
