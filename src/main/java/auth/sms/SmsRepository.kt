/*
 * Turns backend calls into ApiResult values. Each public entry runs its request through
 * runWithContext on the IO dispatcher; the request builds a fresh client, makes one call and maps
 * an ApiResponse with code 200 to Success and any other to Error.
 */
package auth.sms

import auth.network.client.ApiClient
import auth.util.runWithContext
import com.app.model.FeedbackRequest
import com.app.model.UserInfo
import com.app.model.result.ApiResult

import java.io.IOException

class SmsRepository {

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String) =
        runWithContext { requestSMS(headers, phone, from) }

    suspend fun login(map: Map<String, Any>, phone: String, code: String) =
        runWithContext { requestLogin(map, phone, code) }

    /**
     * Public and unwrapped: called directly it runs on the caller's dispatcher, and a network
     * failure is thrown instead of becoming Error.
     */
    suspend fun requestSMS(
        headers: Map<String, Any>,
        phone: String,
        code: String
    ): ApiResult<*> {
        // A new client is built on every call and none is kept between requests.
        val api = ApiClient(1).createApi()
        // The third argument holds the from value that getSMS passes in.
        val api_res = api.sendSms(headers, phone, code)

        // Only a code of exactly 200 counts as success; any other code, including other 2xx
        // values, becomes an Error carrying the server's message.
        if (api_res.code == 200) {
            return ApiResult.Success(api_res.data)
        } else {
            // The template turns the message into text, so a null message reads "null".
            return ApiResult.Error(IOException("${api_res.message}"))
        }
    }

    /**
     * Private, so login is its only path and always goes through runWithContext.
     */
    private suspend fun requestLogin(
        headers: Map<String, Any>,
        phone: String,
        code: String
    ): ApiResult<UserInfo> {
        val api = ApiClient(1).createApi()
        // Unlike sendSms, login takes the headers as its last argument.
        val api_res = api.login(phone, code, headers)

        if (api_res.code == 200) {
            return ApiResult.Success(api_res.data)
        } else {
            return ApiResult.Error(IOException("${api_res.message}"))
        }
    }

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        return runWithContext {
            requestFeedback(request)
        }
    }


    private suspend fun requestFeedback(request: FeedbackRequest): ApiResult<String> {
        val api_res = ApiClient(1).createApi().submitFeedback(request)
        if (api_res.code == 200) {
            return ApiResult.Success(api_res.data)
        } else {
            // Unlike the other two requests, this error text puts a fixed prefix before the
            // server's message.
            return ApiResult.Error(IOException("Failed to get feedback${api_res.message}"))
        }
    }
}
