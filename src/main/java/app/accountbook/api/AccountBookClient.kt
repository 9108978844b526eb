/*
 * Exposes a lazily created AccountBookApi whose HTTP client stores and sends cookies through
 * CookieJarProvider's jar.
 */
package app.accountbook.api

import okhttp3.OkHttpClient

class AccountBookClient(hostType: Int) : ApiClient() {

    val accountBookApi: AccountBookApi by lazy {
        createService(AccountBookApi::class.java, hostType)
    }



    override fun configure(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieJarProvider.cookieJar())
    }
}
