package com.quararo.login.viewmodel

import androidx.lifecycle.MutableLiveData
import com.app.model.UserInfo
import com.app.model.result.ApiResult
import com.core.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import auth.sms.SmsRepository

class SmsLoginViewModel(
    private val repository: SmsRepository
) : BaseViewModel() {
    val smsResult = MutableLiveData<Any?>()
    val loginResult = MutableLiveData<UserInfo?>()
    val errorMessage = MutableLiveData<String?>()

    fun login(map: Map<String, Any>, phone: String, code: String) = launch {
        // Only the repository call runs on Dispatchers.IO; the LiveData writes
        // below happen back in the context of launch.
        when (val result = withContext(Dispatchers.IO) {
            repository.login(map, phone, code)
        }) {
            is ApiResult.Success -> {
                loginResult.value = result.data
            }

            is ApiResult.Error -> {
                // The exception message can be null, so observers may receive null here.
                // loginResult keeps its previous value on failure.
                errorMessage.value = result.exception.message
            }
        }
    }

    fun getSMS(headers: Map<String, Any>, phone: String, from: String) = launch {
        // A success is published as smsResult, a failure as errorMessage, as login does.
        when (val result = withContext(Dispatchers.IO) {
            repository.getSMS(headers, phone, from)
        }) {
            is ApiResult.Success -> {
                smsResult.value = result.data
            }

            is ApiResult.Error -> {
                errorMessage.value = result.exception.message
            }
        }
    }
}
