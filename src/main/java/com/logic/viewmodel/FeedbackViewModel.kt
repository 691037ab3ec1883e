/*
 * Sends the request through a new SmsRepository on viewModelScope and posts exactly one string per
 * submit to submitResult.
 */
package com.logic.viewmodel

import androidx.lifecycle.MutableLiveData
import auth.sms.SmsRepository
import com.app.model.FeedbackRequest
import com.app.model.result.ApiResult
import com.core.base.viewmodel.BaseViewModel

/** Submits feedback to the backend and publishes its answer, or the failure's message. */
class FeedbackViewModel : BaseViewModel() {
    val submitResult = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) = launch {
        // Assigning value directly works because viewModelScope resumes on the main thread. A null
        // answer and a null error message both arrive as an empty string.
        submitResult.value = when (val result = SmsRepository().feedback(request)) {
            is ApiResult.Success -> result.data ?: ""
            is ApiResult.Error -> result.exception.message ?: ""
        }
    }
}
