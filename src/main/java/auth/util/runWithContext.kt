/*
 * Switches to the IO dispatcher for the block and back to the caller's on return; Retrofit's
 * HttpException for a non-2xx status is caught here too.
 */
package auth.util

import com.app.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a backend call off the main thread; a thrown exception (no server, bad answer) becomes ApiResult.Error. */
suspend fun <T> runWithContext(block: suspend () -> ApiResult<T>): ApiResult<T> = withContext(Dispatchers.IO) {
    try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
