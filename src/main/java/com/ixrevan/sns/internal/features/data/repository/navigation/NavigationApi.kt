/*
 * Declares Retrofit suspend endpoints that read the SDK navigation state or move it forward or
 * back, each returning the resulting state.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NavigationApi {

    /**
     * Retrofit sends the flag as a query parameter, e.g. full=true.
     */
    @GET("/resources/sdk/state")
    suspend fun getState(@Query("full") full: Boolean): ServerNavigationStateDto

    @POST("/resources/sdk/next")
    suspend fun navigateNext(@Body body: ServerNavigationMoveRequest): ServerNavigationStateDto

    @POST("/resources/sdk/back")
    suspend fun navigateBack(@Body body: ServerNavigationMoveRequest): ServerNavigationStateDto
}
