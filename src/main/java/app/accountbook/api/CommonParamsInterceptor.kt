/*
 * Copies a fixed map onto every outgoing request as headers, turning each value to text with
 * toString on every call, then forwards the rebuilt request down the chain.
 */
package app.accountbook.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the common parameters (brand, reqtime, appver, token, channel, ...) as request headers;
 * a header the call already sets is kept.
 */
class CommonParamsInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        params.forEach { (name, value) ->
            if (request.header(name) == null) builder.header(name, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
