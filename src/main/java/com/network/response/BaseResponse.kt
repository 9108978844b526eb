package com.network.response

/**
 * The reply envelope of the account-book API: code 200 is success, 501 with "请先登录" means the
 * session is missing or expired.
 */
class BaseResponse<T>(val code: Int, val message: String, val data: T?)
