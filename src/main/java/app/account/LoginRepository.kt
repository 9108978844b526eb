package app.account

import app.sms.auth.request.SmsRepository
import com.fgujgf.mmmffdd.UserBean
import com.network.model.result.ApiResult

/**
 * Pass-through over SmsRepository: every call returns its ApiResult unchanged, so callers must
 * handle failure cases themselves.
 */
class LoginRepository(
    private val loginJZRemoteDataSource: SmsRepository,
) {
    suspend fun getSMS(params: Map<String, Any>, phone: String,validSign:String): ApiResult<Any> {
        val result = loginJZRemoteDataSource.getSMS(params,phone,validSign)
        if (result is ApiResult.Success) {

        }
        return result
    }

    suspend fun login(params: Map<String, Any>, phone: String,code:String): ApiResult<UserBean> {
        val result = loginJZRemoteDataSource.login(params,phone,code)
        if (result is ApiResult.Success) {

        }
        return result
    }
}
