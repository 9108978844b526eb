/*
 * Builds Retrofit service proxies on a new OkHttp client for each createService call. The client's
 * interceptors run in this order: common parameters, BASIC logging, body buffering, then anything
 * a subclass adds in configure. Subclasses must supply configure and may override commonParams.
 */
package app.accountbook.api

import android.annotation.SuppressLint
import app.utils.api.AppUtil
import app.utils.api.ChannelUtil
import app.utils.api.DeviceUtil
import app.util.common.PrefsHelper
import com.core.app.App
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class ApiClient {

    /**
     * commonParams runs once here, so reqtime and token keep the values they had when this client
     * was built, not values from each request.
     */
    fun okHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(CommonParamsInterceptor(commonParams()))
        builder.addInterceptor(logging)
        builder.addInterceptor(interceptor)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        // Runs last, so a subclass can override the timeouts set above, and any interceptors it
        // adds run after these three.
        configure(builder)
        return builder.build()
    }

    /**
     * Reads the whole response body into a string, which uses up the original stream. It then
     * wraps the text in a new body with the same content type so later readers still get the
     * content. A null body stays null.
     */
    @SuppressLint("BinaryOperationInTimber")
    private val interceptor: Interceptor = Interceptor { chain ->
        val request: Request = chain.request()
        val t1 = System.nanoTime()
        val response: Response = chain.proceed(chain.request())
        val t2 = System.nanoTime()
        var responseBody = response.body

        var responseBodyString: String? = null

        val mediaType = responseBody?.contentType()

        responseBodyString = response.body?.string()
        responseBody = if (responseBodyString != null)
            responseBodyString.toResponseBody(mediaType)
        else null
        return@Interceptor response.newBuilder()
            .body(responseBody)
            .build()
    }

    /**
     * Each call builds its own OkHttpClient, so separately created services do not share a
     * connection pool.
     */
    internal fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(hostUrl(hostType))
        return builder.build().create(serviceClass)
    }


    open fun commonParams(): Map<String, Any> {
        val commonParamsMap = HashMap<String, Any>()
        commonParamsMap["brand"] = DeviceUtil.manufacturer().lowercase(Locale.getDefault())
        commonParamsMap["reqtime"] = System.currentTimeMillis()
        commonParamsMap["reqAppSource"] = "kqjz"
        // Drops the dots from the version name and parses the rest as an integer, so "1.2.3"
        // becomes 123; any other non-digit character makes toInt throw.
        commonParamsMap["appver"] = AppUtil.appVersionName().replace(".", "").toInt()
        commonParamsMap["reqimei"] = ""
        commonParamsMap["token"] = PrefsHelper.getInstance().getString("token")
        commonParamsMap["channel"] = ChannelUtil.channel(App.context)
        return commonParamsMap
    }

    protected abstract fun configure(builder: OkHttpClient.Builder)
}
