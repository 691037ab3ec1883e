/*
 * Holds a reply's code, message and payload; apiData returns the payload on code 200, else throws
 * ApiException.
 */
package com.common.network

import core.http.error.ApiException

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        if (code == 200) {
            return data
        }
        throw ApiException(code, message)
    }
}
