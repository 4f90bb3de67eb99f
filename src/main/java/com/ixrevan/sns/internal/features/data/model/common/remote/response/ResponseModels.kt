package com.ixrevan.sns.internal.features.data.model.common.remote.response

import android.os.Parcelable
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchOptions
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeInfo
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CodeResponse(
    val id: String? = null,
    val status: String? = null,
    val codeLength: Int? = null,
    val resendTimeout: Long? = null,
)

@Serializable
data class ConfirmationResponse(
    val id: String? = null,
    val status: String? = null,
    val applicantId: String? = null,
    /** "sms" (a code sent to the phone given), "eid" (an eID session: the token, its url and certificate) or "oauth". */
    val confirmationType: String? = null,
    val mobileToken: String? = null,
    val url: String? = null,
    val certificatePem: String? = null,
    /** For "oauth": the page that the provider's [url] returns to, and whether [url] opens in the browser. */
    val callbackUrl: String? = null,
    val externalBrowser: Boolean? = null,
)

@Serializable
data class EkycSkipResponse(val status: Int? = null)

@Serializable
data class PoaDocumentItem(
    val idDocType: String? = null,
    val title: String? = null,
    val autoProceed: Boolean? = null,
    val acceptMultiplePages: Boolean? = null,
    val options: DocumentFetchOptions? = null,
    val documentTypes: List<DocumentTypeInfo>? = null,
)

@Serializable
data class PoaStepSettingsResponse(val item: PoaDocumentItem? = null, val items: Map<String, PoaDocumentItem>? = null)

object DocumentItemMapper {
    fun toFetchItem(item: PoaDocumentItem) =
        DocumentFetchItem(item.idDocType, item.title, item.autoProceed, item.acceptMultiplePages, item.options, item.documentTypes)
}

@Serializable
data class QuestionnaireResponse(val id: String? = null, val sections: List<JsonElement> = emptyList())

@Serializable
data class VideoIdentApplyResponse(val status: Int? = null)

/** The restriction of a restricted-access step; [canReload] offers a reload instead of a close. */
@Serializable
@Parcelize
data class RestrictionDto(val reason: String? = null, val canReload: Boolean? = null) : Parcelable
