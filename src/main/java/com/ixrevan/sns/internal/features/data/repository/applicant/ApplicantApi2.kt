/*
 * Declares the Retrofit endpoints the SDK calls for applicant data, questionnaires, payment-source
 * info, location, video ident, identifier confirmation, e-signature, eKYC, agreements and chip
 * (NFC) results. Many calls come in pairs: one uses an applicant path and one uses an
 * applicantAction path, with the same body and reply types. Every method is a suspend function
 * with a plain reply type, so a reply outside 2xx throws HttpException instead of returning.
 * ApplicantInfoRepository wraps several of these calls and fills the applicant id from the
 * applicant that configRepository loads.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireSubmitRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantDataForm
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantDataResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.EkycSubmitRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.GeoFieldsRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.IdentifierConfirmationRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.NfcRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.PaymentSourceInfoRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.VideoIdentLanguagesResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.EkycSkipResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.PoaStepSettingsResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.QuestionnaireResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.VideoIdentApplyResponse
import com.ixrevan.sns.internal.features.data.model.esign.ESignConfirmRequest
import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentResponse
import com.ixrevan.sns.internal.features.data.model.esign.ESignRequest
import com.ixrevan.sns.internal.features.data.model.esign.ESignSubmitRequest
import com.ixrevan.sns.internal.features.data.model.geo.GpsLocationCheckResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.data.AgreementRequest
import com.ixrevan.sns.internal.features.data.repository.applicant.data.AgreementResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths that start with "/" resolve against the host root and drop any path the base URL has.
 * Paths without it, such as skipEkyc, the PATCH calls and the identifierConfirmation calls,
 * resolve below the base URL's path.
 */
internal interface ApplicantApi2 {

    /**
     * Writes the applicant data form under the applicantAction path. putApplicantInfo sends the
     * same form under the applicant path, and both answer with a ServiceLogResponse.
     */
    @PUT("/resources/sdk/applicantAction/applicantData")
    suspend fun putApplicantData(@Body applicantDataForm: ApplicantDataForm): ServiceLogResponse

    @PUT("/resources/sdk/applicant/applicantData")
    suspend fun putApplicantInfo(@Body applicantDataForm: ApplicantDataForm): ServiceLogResponse

    /**
     * The reply type is Unit, so the reply body is dropped and only a failing status comes back,
     * as HttpException. postActionQuestionnaires is the applicantAction twin.
     */
    @POST("/resources/sdk/questionnaires")
    suspend fun postQuestionnaires(@Body data: QuestionnaireSubmitRequest)

    @POST("/resources/sdk/applicantAction/questionnaires")
    suspend fun postActionQuestionnaires(@Body data: QuestionnaireSubmitRequest)

    /**
     * The questionnaireId value is URL-encoded into the path segment after the literal "-;id=",
     * which "/one" then follows.
     */
    @GET("/resources/questionnaires/-;id={questionnaireId}/one")
    suspend fun getQuestionnaire(@Path("questionnaireId") questionnaireId: String): QuestionnaireResponse

    /**
     * Takes the same request and reply as postApplicantsPaymentSourceInfo; only the path differs
     * (applicantActions or applicants).
     */
    @POST("/resources/sdk/applicantActions/paymentSource/info")
    suspend fun postPaymentSourceInfo(@Body info: PaymentSourceInfoRequest): ServiceLogResponse

    @POST("/resources/sdk/applicants/paymentSource/info")
    suspend fun postApplicantsPaymentSourceInfo(@Body info: PaymentSourceInfoRequest): ServiceLogResponse

    @PUT("/resources/sdk/applicant/proofOfResidence/gps/address")
    suspend fun putGpsAddress(@Body data: GeoFieldsRequest): Any?

    @POST("/resources/sdk/info/gpsLocation")
    suspend fun postGpsLocation(@Body data: RequestBody): GpsLocationCheckResponse

    /**
     * Reads the applicant data form through the applicantAction path; getApplicantData reads it
     * through the applicant path.
     */
    @GET("/resources/sdk/applicantAction/applicantData")
    suspend fun getApplicantDataAction(): ApplicantDataResponse

    @GET("/resources/sdk/applicant/applicantData")
    suspend fun getApplicantData(): ApplicantDataResponse

    /**
     * There is no body parameter, so Retrofit sends this POST with an empty body;
     * confirmVideoIdent does the same.
     */
    @POST("/resources/sdk/videoIdent/apply")
    suspend fun applyVideoIdent(): VideoIdentApplyResponse

    @POST("/resources/sdk/videoIdent/confirm")
    suspend fun confirmVideoIdent(): ServiceLogResponse

    @POST("resources/applicants/{applicantId}/ekyc/skip")
    suspend fun skipEkyc(
        @Path("applicantId") applicantId: String,
    ): EkycSkipResponse


    /**
     * The RequestBody goes out as given, without the JSON converter. updatePhone passes a JSON
     * object that holds the loaded applicant's id and the new phone. patchApplicantActions takes
     * the same kind of body.
     */
    @PATCH("resources/applicants")
    suspend fun patchApplicants(@Body applicantAndLanguage: RequestBody?): ServiceLogResponse

    @PATCH("resources/applicantActions")
    suspend fun patchApplicantActions(@Body applicantAndLanguage: RequestBody?): ServiceLogResponse

    /**
     * confirm calls this to move applicant applicantId to pending. postActionStatusPending does
     * the same without an id, under the applicantAction path.
     */
    @POST("/resources/applicants/{applicantId}/status/pending")
    suspend fun setApplicantStatusPending(@Path("applicantId") applicantId: String): ServiceLogResponse

    @POST("/resources/sdk/applicantAction/status/pending")
    suspend fun postActionStatusPending(): ServiceLogResponse

    @POST("/resources/applicants/info/location/skip")
    suspend fun skipLocationInfo(): ServiceLogResponse

    /**
     * fetchApplicantInfo maps the reply's item and every value of items through
     * DocumentItemMapper; a null item or items stays null.
     */
    @GET("/resources/sdk/poaStepSettings/{poaStepSettingId}")
    suspend fun getPoaStepSettings(@Path("poaStepSettingId") poaStepSettingId: String?)
        : PoaStepSettingsResponse

    @GET("resources/sdk/videoIdent/availableLanguages")
    suspend fun getVideoIdentLanguages(): VideoIdentLanguagesResponse

    /**
     * Posts the identifier and its type for applicant action actionId.
     * requestApplicantIdentifierConfirmation does the same for an applicant.
     */
    @POST("resources/applicantActions/{actionId}/identifierConfirmation/-/request")
    suspend fun requestActionIdentifierConfirmation(
        @Path("actionId") actionId: String,
        @Body requestCode: IdentifierConfirmationRequest,
    ): CodeResponse

    /**
     * requestIdentifierConfirmation fills applicantId from the applicant that configRepository
     * loads.
     */
    @POST("resources/applicants/{applicantId}/identifierConfirmation/-/request")
    suspend fun requestApplicantIdentifierConfirmation(
        @Path("applicantId") applicantId: String,
        @Body data: IdentifierConfirmationRequest,
    ): CodeResponse

    /**
     * A null code leaves the code query parameter out of the URL. requestCode calls this with the
     * loaded applicant's id.
     */
    @POST("resources/applicants/{applicantId}/identifierConfirmation/{verificationId}/verify")
    suspend fun verifyIdentifierConfirmation(
        @Path("applicantId") applicantId: String,
        @Path("verificationId") verificationId: String,
        @Query("code") code: String?,
    ): CodeResponse

    /**
     * The argument named applicantId fills the actionId path segment here.
     */
    @POST("resources/applicantActions/{actionId}/identifierConfirmation/{verificationId}/verify")
    suspend fun verifyActionIdentifier(
        @Path("actionId") applicantId: String,
        @Path("verificationId") verificationId: String,
        @Query("code") code: String?,
    ): CodeResponse

    /**
     * requestEsign, initEsign, provideEsignData and confirmEsign all post under the applicant's
     * esign path, and each returns an ESignDocumentResponse.
     */
    @POST("/resources/applicants/{applicantId}/esign/request")
    suspend fun requestEsign(
        @Path("applicantId") applicantId: String,
        @Body request: ESignRequest
    ): ESignDocumentResponse

    @POST("/resources/applicants/{applicantId}/esign/init")
    suspend fun initEsign(
        @Path("applicantId") applicantId: String,
    ): ESignDocumentResponse

    @POST("/resources/applicants/{applicantId}/esign/provideData")
    suspend fun provideEsignData(
        @Path("applicantId") applicantId: String,
        @Body request: ESignSubmitRequest
    ): ESignDocumentResponse

    @POST("/resources/applicants/{applicantId}/esign/confirm")
    suspend fun confirmEsign(
        @Path("applicantId") applicantId: String,
        @Body request: ESignConfirmRequest
    ): ESignDocumentResponse

    /**
     * Posts the agreements for applicant action actionId. postAgreement sends the same
     * AgreementRequest under the sdk applicant path.
     */
    @POST("resources/applicantActions/{actionId}/agreements")
    suspend fun postActionAgreements(
        @Path("actionId") actionId: String,
        @Body agreements: AgreementRequest,
    ): AgreementResponse

    /**
     * A null idDocSetType leaves that query parameter out. confirmEkyc then posts an
     * ApplicantRequest to the path that carries confirmationId.
     */
    @POST("resources/applicants/{applicantId}/ekyc/submit")
    suspend fun submitEkyc(
        @Path("applicantId") applicantId: String,
        @Query("idDocSetType") idDocSetType: String?,
        @Body data: EkycSubmitRequest,
    ): ConfirmationResponse

    @POST("resources/applicants/{applicantId}/ekyc/confirm/{confirmationId}")
    suspend fun confirmEkyc(
        @Path("applicantId") applicantId: String,
        @Path("confirmationId") confirmationId: String,
        @Body data: ApplicantRequest,
    ): ConfirmationResponse

    /** The eKYC flow's state for the applicant's current step ("init", "completed"...). */
    @GET("resources/applicants/{applicantId}/ekyc/status")
    suspend fun getEkycFlowStatus(@Path("applicantId") applicantId: String): ConfirmationResponse

    /** An eID failure of the eKYC confirmation [confirmationId], reported to the server. */
    @POST("resources/applicants/{applicantId}/ekyc/{confirmationId}/eid")
    suspend fun reportEid(
        @Path("applicantId") applicantId: String,
        @Path("confirmationId") confirmationId: String,
        @Body data: ApplicantRequest,
    ): ConfirmationResponse

    /**
     * fetchAgreement calls this with a list of image ids and returns only the reply's agreement,
     * which may be null.
     */
    @POST("resources/sdk/applicant/agreement")
    suspend fun postAgreement(
        @Body agreements: AgreementRequest,
    ): AgreementResponse

    /**
     * reportMrtdError and postMrtdResult both send here. postMrtdResult then throws
     * IllegalStateException unless the reply's status is 1.
     */
    @POST("/resources/sdk/applicant/nfc")
    suspend fun postNfc(@Body data: NfcRequest): ServiceLogResponse
}
