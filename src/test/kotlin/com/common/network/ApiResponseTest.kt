/*
 * Checks that apiData returns the payload on code 200 and otherwise throws ApiException with the
 * response's code and message, even when data is present.
 */
package com.common.network

import core.http.error.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class ApiResponseTest {
    @Test
    fun apiDataGivesDataOn200AndThrowsTheCodeOtherwise() {
        assertEquals("ok", ApiResponse(200, "", "ok").apiData())
        try {
            ApiResponse(500, "服务器错误", "ignored").apiData()
            fail()
        } catch (e: ApiException) {
            assertEquals(500, e.code)
            assertEquals("服务器错误", e.message)
        }
    }
}
