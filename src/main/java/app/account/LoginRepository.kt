/*
 * Delegates both steps of the phone login flow to the injected SmsRepository, passing params,
 * phone and the from or code argument through untouched.
 */
package app.account

import app.sms.auth.request.SmsRepository
import com.fgujgf.mmmffdd.UserBean
import com.network.model.result.ApiResult

class LoginRepository(
    private val remoteDataSource: SmsRepository,
) {
    suspend fun getSMS(params: Map<String, Any>, phone: String,from:String): ApiResult<Any> {
        val result = remoteDataSource.getSMS(params,phone,from)
        if (result is ApiResult.Success) {

        }
        return result
    }

    /**
     * The remote ApiResult is returned as is, so callers must check for ApiResult.Success before
     * reading the UserBean.
     */
    suspend fun login(params: Map<String, Any>, phone: String,code:String): ApiResult<UserBean> {
        val result = remoteDataSource.login(params,phone,code)
        if (result is ApiResult.Success) {

        }
        return result
    }
}
