/*
 * Declares the backend endpoints as Retrofit suspend calls whose answers Gson decodes into
 * ApiResponse. Every createApi call builds a new Retrofit instance, taking the server from the
 * server.url system property first.
 */
package auth.network.client

import com.app.core.AppHolder
import com.app.model.FeedbackRequest
import com.app.model.UserInfo
import com.common.network.ApiResponse
import com.tj.camera.redbeauty.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend's calls. */
interface AppApi {
    /**
     * JvmSuppressWildcards keeps the header map's Java type free of wildcards, which Retrofit
     * rejects; phone and from travel as query parameters.
     */
    @POST("sms/send")
    suspend fun sendSms(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @Query("phone") phone: String, @Query("from") from: String): ApiResponse<Any>

    @POST("login")
    suspend fun login(@Query("phone") phone: String, @Query("code") code: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>): ApiResponse<UserInfo>

    @POST("feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): ApiResponse<String>
}

/** A Retrofit client of the backend that the server_url setting (or the server.url property) names. */
class ApiClient(type: Int) {
    fun createApi(): AppApi {
        val server = System.getProperty("server.url") ?: AppHolder.getContext().getString(R.string.server_url)
        // Retrofit needs a base URL ending in a slash, so one is appended; a server value that
        // already ends in one gets two.
        return Retrofit.Builder().baseUrl("$server/").addConverterFactory(GsonConverterFactory.create())
            .build().create(AppApi::class.java)
    }
}
