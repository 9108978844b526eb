/*
 * Runs login and SMS-code requests through the repository and hands the outcomes to LiveData
 * fields that the screen observes. Each call launches in BaseViewModel's main-thread scope, so it
 * stops when the view model is cleared. Success goes to loginResult or smsResult, and failures go
 * to errorMessage.
 */
package com.mirolin.repository

import androidx.lifecycle.MutableLiveData
import com.mirolin.repository.base.BaseViewModel
import com.fgujgf.mmmffdd.UserBean
import com.network.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LoginViewModel(private val loginRepository: app.account.LoginRepository):BaseViewModel(){

    /**
     * Typed Any, so observers receive the SMS reply's data without a cast.
     */
    val smsResult = MutableLiveData<Any>()
    val loginResult = MutableLiveData<UserBean>()
    val errorMessage = MutableLiveData<String>()


    /**
     * The header map, phone number and code reach the repository unchanged; the returned Job can
     * cancel the request.
     */
    fun login(map: Map<String,Any>,phone:String,code:String): Job = launch {
        // Only the network call runs on IO. Results are assigned after withContext returns,
        // because a LiveData value must be set on the main thread.
        val request = withContext(Dispatchers.IO){
            loginRepository.login(map,phone,code)
        }
        // Errors post the exception message, which may be null.
        when (request) {
            is ApiResult.Success -> {
                // Null data posts null to observers.
                loginResult.value = request.data
            }

            is ApiResult.Error -> errorMessage.value = request.exception.message
        }

    }

    /**
     * Shares errorMessage with login, so observers cannot tell which call failed.
     */
    fun getSMS(headers: Map<String, Any>,phone: String,from:String) :Job = launch {
        val request = withContext(Dispatchers.IO){
            loginRepository.getSMS(headers,phone,from)
        }
        when (request) {
            is ApiResult.Success -> smsResult.value = request.data

            is ApiResult.Error -> errorMessage.value = request.exception.message
        }
    }
}
