/*
 * Only Exception subclasses are caught; an Error thrown inside block still reaches the caller.
 */
package app.common.billmonth

import com.network.model.result.ApiResult

object RequestExecutor {
    /**
     * Runs the request; an exception (offline, timeout, bad reply) becomes ApiResult.Error.
     */
    suspend fun <T> execute(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
