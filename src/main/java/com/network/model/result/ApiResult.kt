/*
 * A call's outcome: Success with data that may be null, or Error with its exception.
 */
package com.network.model.result

sealed class ApiResult<out T> {
    class Success<out T>(val data: T?) : ApiResult<T>()

    class Error(val exception: Exception) : ApiResult<Nothing>()
}
