/*
 * Forwards a FeedbackBean to the shared SmsRepository's remote feedback call and hands its
 * ApiResult back to the caller unchanged, success or not.
 */
package app.account

import app.sms.auth.request.SmsRepository
import com.accounting.model.FeedbackBean
import com.network.model.result.ApiResult

class FeedbackRepository(
    private val remoteDataSource: SmsRepository,
) {
    suspend fun feedback(feedbackBean: FeedbackBean): ApiResult<String> {
        val result = remoteDataSource.feedback(feedbackBean)

        if (result is ApiResult.Success) {

        }
        return result
    }
}
