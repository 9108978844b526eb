/*
 * Declares a Retrofit service whose suspend functions each map one HTTP call to a typed response,
 * so callers await them from coroutines while Retrofit builds and sends the requests. Every method
 * except exchangeSingle returns its payload wrapped in BaseResponse; exchangeSingle returns
 * ExchangeResult directly. Each method's annotations choose how its arguments travel: as form
 * fields, query strings, serialized bodies, path segments or headers. Several paths are shared,
 * and the HTTP verb alone decides which server action runs. The interface holds no state and needs
 * no call order of its own.
 */
package app.accountbook.api

import com.network.response.BaseResponse
import com.accounting.model.Bill
import com.accounting.model.BatchCreateRequest
import com.accounting.model.BillGroupData
import com.accounting.model.BillIndexInfo
import com.accounting.model.BudgetItem
import com.accounting.model.ConfigInfo
import com.accounting.model.ConfigInfoQuery
import com.accounting.model.ConfigItem
import com.accounting.model.CreateBudgetBean
import com.accounting.model.ExportBills
import com.accounting.model.ExchangeResult
import com.accounting.model.FeedbackBean
import com.accounting.model.HomeBillBean
import com.accounting.model.NicknameRequest
import com.accounting.model.PasswordData
import com.accounting.model.PasswordCancelRequest
import com.accounting.model.PasswordSetRequest
import com.accounting.model.SecureMobileRequest
import com.accounting.model.StatisticsBean
import com.fgujgf.mmmffdd.UserBean
import com.accounting.model.YearBillItem
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.GET
import retrofit2.http.DELETE
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Query
import retrofit2.http.Field
import retrofit2.http.Path
import retrofit2.http.Header

/**
 * Without this, Kotlin would declare Map<String, Any> parameters with wildcard value types in the
 * generated signatures, and Retrofit rejects wildcard parameter types when it builds the service.
 */
@JvmSuppressWildcards
interface AccountBookApi {
    /**
     * Sends the whole map as URL-encoded form fields. sendAuthSmsCode posts to the same path but
     * passes the phone number and origin as query parameters, with the map as headers.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    @FormUrlEncoded
    suspend fun sendAuthSms(@FieldMap body: Map<String, Any?>): BaseResponse<Any>

    /**
     * The map is sent as request headers and there is no body. touristsRegisterWithImei posts to
     * the same path, with the map as a body plus a single reqimei header.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristsRegisterOrGetInfo(@HeaderMap body: Map<String, Any>): BaseResponse<UserBean>

    /**
     * Unlike the other paths, this one has no shared prefix. It still resolves against the
     * client's base URL.
     */
    @POST("exchange/single")
    @FormUrlEncoded
    suspend fun exchangeSingle(@FieldMap body: Map<String, Any>): ExchangeResult

    /**
     * Each map entry becomes one query parameter, so an empty map sends the request with no
     * filters.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun accountBooksStatistics(@QueryMap body: Map<String, Any>): BaseResponse<StatisticsBean>

    @PUT("ntyyap/agmbrv/user/secureSetting/cancelPrivacyPassword.json")
    suspend fun cancelPrivacyPassword(@Body password: PasswordCancelRequest): BaseResponse<Any>

    /**
     * This shares its path with createAccountBook. The PUT verb is what selects the update instead
     * of the create.
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun updateAccountBook(@Body body: Bill): BaseResponse<HomeBillBean>

    /**
     * The token is sent as a form field, not as a header.
     */
    @POST("ntyyap/agmbrv/user/writeOff.json")
    @FormUrlEncoded
    suspend fun writeOff(@Field("token") token: String): BaseResponse<Any>

    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSmsCode(
        @HeaderMap body: Map<String, Any?>,
        @Query("phoneNumber") phone: String,
        @Query("from") from: String
    ): BaseResponse<Any>

    /**
     * A POST with no arguments, so Retrofit sends it with an empty request body.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): BaseResponse<List<ConfigItem>>

    @POST("ntyyap/agmbrv/user/secureSetting/settingPrivacyPassword.json")
    suspend fun settingPrivacyPassword(@Body password: PasswordSetRequest): BaseResponse<Any>

    /**
     * Sends DELETE to the budget with this id, so calling it removes that
     * budget.
     */
    @DELETE("ntyyap/agmbrv/user/budget/{id}.json")
    suspend fun deleteBudget(@Path("id") id: Long): BaseResponse<Any>

    @PUT("ntyyap/agmbrv/user/secureSetting/resetPrivacyPassword.json")
    suspend fun resetPrivacyPassword(): BaseResponse<Any>

    @POST("ntyyap/agmbrv/user/secureSetting/settingSecureMobile.json")
    suspend fun settingSecureMobile(@Body mobile: SecureMobileRequest): BaseResponse<Any>

    @GET("ntyyap/agmbrv/user/accountBooks/exportDataList.json")
    suspend fun exportDataList(@QueryMap body: Map<String, Any>): BaseResponse<ExportBills>

    /**
     * The year is written into the URL path itself, for example 2024 gives yearBillList/2024.json.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/yearBillList/{year}.json")
    suspend fun yearBillList(@Path("year") year: Int): BaseResponse<YearBillItem>

    /**
     * Sends DELETE to the account-book entry with this id, so calling it
     * removes that entry.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteAccountBook(@Path("id") id: Long): BaseResponse<Any>

    /**
     * The SMS code travels as a query parameter next to the phone number. The map supplies the
     * headers.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @Query("phoneNumber") phone: String,
        @Query("code") code: String,
        @HeaderMap body: Map<String, Any?>
    ): BaseResponse<UserBean>

    @GET("ntyyap/agmbrv/user/secureSetting/queryUserSecureSetting.json")
    suspend fun queryUserSecureSetting(): BaseResponse<PasswordData>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun queryConfigInfoList(@Body body: ConfigInfoQuery): BaseResponse<ConfigInfo>

    /**
     * This is a POST to the same path that updateAccountBook reaches with PUT.
     */
    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun createAccountBook(@Body body: Bill): BaseResponse<Any>

    @POST("ntyyap/agmbrv/user/budget.json")
    suspend fun saveBudget(@Body body: CreateBudgetBean): BaseResponse<Any>

    /**
     * The month string is placed in the query unchanged, so its format must match what the server
     * expects.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun monthlyList(@Query("month") month: String): BaseResponse<HomeBillBean>

    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun accountBooksPage(@QueryMap body: Map<String, Any>): BaseResponse<List<Bill>>

    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristsRegisterWithImei(@Body body: Map<String, Any>, @Header("reqimei") imei: String): BaseResponse<UserBean>

    @GET("ntyyap/agmbrv/user/accountBooks/pageSearchList.json")
    suspend fun pageSearchList(@QueryMap body: Map<String, Any>): BaseResponse<List<BillGroupData>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body body: FeedbackBean): BaseResponse<String>

    /**
     * Targets a separate delDailyBill path with its own id, rather than the entry path used by
     * deleteAccountBook.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDailyBill(@Path("dailyBillId") id: Long): BaseResponse<Any>

    @PUT("ntyyap/agmbrv/user/secureSetting/updateUserNickname.json")
    suspend fun updateUserNickname(@Body body: NicknameRequest): BaseResponse<Any>

    /**
     * Shares the budget path with saveBudget (POST) and getBudgetByPeriod (GET). The PUT verb
     * selects the update.
     */
    @PUT("ntyyap/agmbrv/user/budget.json")
    suspend fun updateBudget(@Body body: CreateBudgetBean): BaseResponse<Any>

    /**
     * Like touristsRegisterOrGetInfo, this sends the map only as headers.
     */
    @POST("ntyyap/agmbrv/user/outAccount.json")
    suspend fun outAccount(@HeaderMap body: Map<String, Any>): BaseResponse<UserBean>

    /**
     * All entries go in one request body, so the server handles them in a single call rather than
     * one createAccountBook call each.
     */
    @POST("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun batchCreate(@Body body: BatchCreateRequest): BaseResponse<Any>

    @GET("ntyyap/agmbrv/user/budget.json")
    suspend fun getBudgetByPeriod(@Query("yearMonthPeriod") period: String): BaseResponse<List<BudgetItem>>

    @GET("ntyyap/agmbrv/user/accountBooks/queryDateList.json")
    suspend fun queryDateList(@QueryMap body: Map<String, Any>): BaseResponse<BillIndexInfo>
}
