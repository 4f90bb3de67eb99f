/*
 * Declares Retrofit calls that fetch one image, upload a multipart image with a JSON metadata
 * part, and delete a resource by id, for applicants and applicant actions. The fetch and upload
 * calls return Response, so a non-2xx status does not throw. ApplicantInfoRepository checks
 * isSuccessful and throws HttpException itself.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.remote.ActionResourceResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.ResourceResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApplicantResourceApi {

    /**
     * preProcess closes this body without reading it and looks only at the status.
     */
    @GET("/resources/sdk/applicant/resources/{imageId}?preview=false")
    suspend fun getApplicantImage(@Path("imageId") imageId: Int)
        : Response<ResponseBody>

    /**
     * submit sends the image part and the JSON metadata part. The header map adds its entries as
     * request headers, and a null idDocSetType leaves that query parameter out.
     */
    @Multipart
    @POST("/resources/sdk/applicant/resources")
    suspend fun uploadResource(
        @Part image: MultipartBody.Part,
        @Part("metadata") meta: RequestBody,
        @HeaderMap headers: Map<String, String>,
        @Query("idDocSetType") idDocSetType: String?
    ): Response<ResourceResponse>

    @DELETE("/resources/sdk/applicant/resources/{imageId}")
    suspend fun deleteResource(@Path("imageId") imageId: Int)

    @Multipart
    @POST("/resources/sdk/applicantAction/resources")
    suspend fun uploadActionResource(
        @Part image: MultipartBody.Part,
        @Part("metadata") meta: RequestBody,
        @HeaderMap headers: Map<String, String>,
        @Query("idDocSetType") idDocSetType: String?
    ): Response<ActionResourceResponse>

    /**
     * delete converts its string id with toInt(), so an id that is not a number throws
     * NumberFormatException before this call.
     */
    @DELETE("/resources/sdk/applicantAction/resources/{resourceId}")
    suspend fun deleteActionResource(@Path("resourceId") imageId: Int)

}
