/*
 * Success may hold null; Error extends ApiResult<Nothing>, so it fits any ApiResult<T>.
 */
package com.app.model.result

/** A backend call's outcome: its data, or the exception that stopped it. */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T?) : ApiResult<T>()

    class Error(val exception: Exception) : ApiResult<Nothing>()
}
