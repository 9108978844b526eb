/*
 * Runs the account-book server calls for SMS codes, phone login and feedback. Each request method
 * builds its own AccountBookClient(1) API, awaits one endpoint and turns the response into an
 * ApiResult. Code 200 gives Success with response.data, and any other code gives Error wrapping an
 * IOException with the server message. The public suspend methods run these through
 * RequestExecutor, so a thrown exception also ends as Error instead of reaching the caller.
 * requestSMSWithToast also posts a toast through MainThreadRunner on both outcomes.
 */
package app.sms.auth.request

import android.os.Handler
import android.os.Looper
import app.accountbook.api.AccountBookApi
import app.accountbook.api.AccountBookClient
import com.accounting.model.FeedbackBean
import com.fgujgf.mmmffdd.UserBean
import com.network.model.result.ApiResult
import app.common.billmonth.MainThreadRunner
import app.common.billmonth.RequestExecutor
import java.io.IOException
import java.util.Observable

class SmsRepository {
    class BillMonthObservable : Observable()
    /**
     * Wraps requestFeedback, so a thrown exception also ends as ApiResult.Error.
     */
    suspend fun feedback(
        feedbackBean: FeedbackBean
    ) = RequestExecutor.execute {
        requestFeedback(feedbackBean)
    }

    /**
     * Posting the toast lets this be called from the coroutine running the request rather than
     * only from the UI thread.
     */
    fun showToast(str: String) {
        MainThreadRunner.post(ToastRunnable(str))
    }

    /**
     * Unlike the three-argument getSMS, this overload shows a toast on both success and failure.
     */
    suspend fun getSMS(headers: Map<String, Any?>) = RequestExecutor.execute {
        requestSMSWithToast(headers)
    }

    suspend fun requestSMS(
        bodyMap: Map<String, Any?>,
        phone: String,
        action: String
    ) : ApiResult<Any> {
        val accountBookApi =
            AccountBookClient(1).accountBookApi
        val response = accountBookApi.sendAuthSmsCode(
            bodyMap,
            phone, action
        )
        // Only code 200 counts as success. Any other code becomes an Error wrapping the server
        // message, so a failed response never reaches callers as Success.
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        }
        return ApiResult.Error(IOException(response.message.toString()))
    }

    /**
     * headers is sent as requestSMS's bodyMap and from as its action; unlike the one-argument
     * getSMS, this shows no toast.
     */
    suspend fun getSMS(
        headers: Map<String, Any?>,
        phone: String,
        from: String
    ) = RequestExecutor.execute {
        requestSMS(headers, phone, from)
    }


    /**
     * Wraps requestLogin, so a thrown exception also becomes ApiResult.Error; a success carries
     * the server's UserBean.
     */
    suspend fun login(
        map: Map<String, Any?>,
        phone: String,
        code: String
    ) = RequestExecutor.execute {
        requestLogin(map, phone, code)
    }

    suspend fun requestLogin(
        bodyMap: Map<String, Any?>,
        phone: String,
        code: String
    ) : ApiResult<UserBean> {
        val accountBookApi =
            AccountBookClient(1).accountBookApi
        // The API takes phone and code before the body map, which is the reverse of this method's
        // parameter order.
        val response = accountBookApi.loginByPhone(
            phone,
            code,
            bodyMap
        )
        if (response.code == 200) {
            val data = response.data
            return ApiResult.Success(data)
        }
        return ApiResult.Error(IOException(response.message.toString()))
    }

    suspend fun requestFeedback(
        body: FeedbackBean
    ) : ApiResult<String> {
        val accountBookApi =
            AccountBookClient(1).accountBookApi
        // Unlike requestSMS and requestLogin, the error text here puts a fixed English prefix
        // before the server message.
        val response = accountBookApi.addFeedback(
            body
        )
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        }
        return ApiResult.Error(IOException("Failed to get feedback" + response.message))

    }



    /**
     * Called by the one-argument getSMS; the body map is the only input sent.
     */
    suspend fun requestSMSWithToast(bodyMap: Map<String, Any?>) : ApiResult<Any> {
        val accountBookApi = AccountBookClient(1).accountBookApi
        val response = accountBookApi.sendAuthSms(
            bodyMap
        )
        if (response.code == 200) {
            // The toast is shown before returning, so the user sees the outcome even if the caller
            // ignores the result.
            showToast(
                str = "短信发送成功"
            )
            return ApiResult.Success(response.data)
        } else {
            // The failure toast shows the server's message as it is, while the returned Error adds
            // a fixed prefix.
            showToast(
                str = response.message
            )
            return ApiResult.Error(IOException("Failed to sms" + response.message))
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val dataObservable = BillMonthObservable()
}
