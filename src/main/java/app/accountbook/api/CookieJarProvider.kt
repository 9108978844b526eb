/*
 * Stores cookies in one process-wide map keyed by host name. Every jar that cookieJar returns
 * shares this map, and all access is synchronized on the provider object.
 */
package app.accountbook.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies each host sets for the life of the process.
 */
object CookieJarProvider {
    private val cookies = HashMap<String, List<Cookie>>()

    fun cookieJar(): CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@CookieJarProvider) {
                // A new cookie replaces a stored one of the same name: stored a=1 and b=2, plus a
                // response setting b=3, gives a=1 and b=3.
                val kept = this@CookieJarProvider.cookies[url.host].orEmpty().filter { old -> cookies.none { it.name == old.name } }
                this@CookieJarProvider.cookies[url.host] = kept + cookies
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(this@CookieJarProvider) {
            // Expired cookies are skipped here but stay in the map; matches also applies the
            // cookie's domain, path and secure rules.
            this@CookieJarProvider.cookies[url.host].orEmpty().filter { it.expiresAt > System.currentTimeMillis() && it.matches(url) }
        }
    }
}
